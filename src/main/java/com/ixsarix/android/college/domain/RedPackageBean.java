/*
 * Carries one red packet record as an id, a creation time, a state code and a cost. All of them
 * are stored as given. The fields are public, so callers can set them directly as well as through
 * the setters.
 */
package com.ixsarix.android.college.domain;

public class RedPackageBean {
		//红包创建时间
		public String createTime; 
		//红包状态
		public int provideState;
		//红包金额 
		public double redPacketCost;
		//红包Id
		public String redPacketId;
		
		public String getCreateTime() {
			return createTime;
		}
		public int getProvideState() {
			return provideState;
		}
		public double getRedPacketCost() {
			return redPacketCost;
		}
		public String getRedPacketId() {
			return redPacketId;
		}
		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
		public void setProvideState(int provideState) {
			this.provideState = provideState;
		}
		public void setRedPacketCost(double redPacketCost) {
			this.redPacketCost = redPacketCost;
		}
		public void setRedPacketId(String redPacketId) {
			this.redPacketId = redPacketId;
		}
		
}
