/*
 * Builds signed POST requests to a course service and turns its URL-encoded JSON replies into maps
 * of beans. Each request method fills RequestParams, signs them with ApiHttpClient.getSignXy and
 * posts to one of four endpoints, so the reply reaches the caller's TextHttpResponseHandler rather
 * than being returned. The caller then hands the reply text to a parse method. Each parse method
 * URL-decodes the text as UTF-8, parses it with fastjson and returns a HashMap whose list entry is
 * always present, next to whatever status fields the reply gave. The test-course parsers walk the
 * same three-level tree and differ only in which top-level groups and entries they keep. All
 * members are static and share nothing but the endpoint constants.
 */
package com.ixsarix.android.college.netapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixsarix.android.college.domain.KechengBean;
import com.ixsarix.android.college.domain.RecommendspecialTrainingBean;
import com.ixsarix.android.college.domain.TestCoursewareInfo;
import com.ixsarix.android.college.domain.children;
import com.ixsarix.android.college.newykt.business.course.entity.Courseware;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only static members are shown, so no instance or inherited state is read by this code.
 */
public class XYSearchCourseApi extends JsonDataApi {
	/**
	 * Endpoint names, each appended to the same service base path when posting; SEARCHCOURSE is
	 * used by both search request methods.
	 */
	private static final String SEARCHCOURSE = "getCoursewareList.do";
	private static final String COURSEWARETREE = "getCoursewareTree.do";
	private static final String TESTCOURSELIST = "getTestCourseInfo.do";
	private static final String SEARCHCOURSEMID = "getCourseDateCountList.do";
	
	/**
	 * 课程树
	 * @param courseId
	 * @param userId
	 * @param handler
	 * @throws Exception
	 */
	public static void initCourseTree(String courseId, String userId, TextHttpResponseHandler handler) throws Exception {
		RequestParams params = new RequestParams();
		params.put("courseId", courseId);
		params.put("userId", userId);
		// The signature is computed over the params put so far, so every other field must be added
		// before this call, and sign is left out of its own input; a field put after it would
		// travel without being covered by the signature.
		String sign = ApiHttpClient.getSignXy(params);
		params.put("sign", sign);
		// The post does not block: the reply text is delivered later to handler, which must pass
		// it to a parser that expects the tree reply shape.
		ApiHttpClient.post("http://api.example:8829/struts/mapi_xy/" + COURSEWARETREE, params, handler);
	}
	
	/**
	 * 课程树解析结果
	 * @param response
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static Map<String, Object> initCourseTreeRsPase(String response) throws UnsupportedEncodingException {
		Map<String, Object> courseMap = new HashMap<String, Object>();
		// The whole body is URL-decoded before JSON parsing, so the server text is expected to be
		// percent-encoded; per URLDecoder rules, any literal plus sign in it becomes a space.
		JSONObject jsonResult = JSONObject.parseObject(URLDecoder.decode(response, "UTF-8"));
		int rs = 0;
		String msg = null;
		// Both reads share one try with an empty catch. A null parse result or a missing rs leaves
		// rs at 0 and the list empty. A present rs with a missing msg keeps rs and leaves msg
		// null, because rs is assigned first.
		try {
			rs = Integer.parseInt(jsonResult.get("rs").toString());
			msg = jsonResult.get("msg").toString();
		} catch (Exception e) {
		}
		List<KechengBean> kechengBeanList = new ArrayList<KechengBean>();
		// Only rs equal to 1 reads the tree; any other value returns the map with an empty
		// kechengBeanList.
		if (rs == 1) {
			JSONArray treeList = jsonResult.getJSONArray("tree");
			for (int i = 0; i < treeList.size(); i++) {
				KechengBean kcb = new KechengBean();
				JSONObject jsonObject = (JSONObject) treeList.get(i);
				// A missing courseId, isPass, name or level on the node, or a missing name, level
				// or courseId on any child, makes toString throw on null. The catch below then
				// skips the whole node, so one bad child drops its parent and every sibling with
				// it.
				try { 
					kcb.setCourseId(jsonObject.get("courseId").toString());
					kcb.setIsPass(jsonObject.get("isPass").toString());
					kcb.setName(jsonObject.get("name").toString());
					kcb.setLevel(jsonObject.get("level").toString());
					JSONArray childArray = jsonObject.getJSONArray("children");
					List<children> childrenList = new ArrayList<children>();
					// Without a children array setChildrenList is not called, and the node keeps
					// whatever list the bean starts with.
					if (childArray != null) {
						for (int j = 0; j < childArray.size(); j++) { 
							JSONObject jsonChild = (JSONObject) childArray.get(j);
							children childrenBean = new children();
							childrenBean.setName(jsonChild.get("name").toString());
							childrenBean.setLevel(jsonChild.get("level").toString());
							childrenBean.setCourseId(jsonChild.get("courseId").toString());
							// The flags are optional per child: a missing isPass, isTest or isExam
							// becomes "0" instead of dropping the child.
							try {
								childrenBean.setIsPass(jsonChild.get("isPass").toString());
							} catch (Exception e) {
								childrenBean.setIsPass("0");
							}
							try {
								childrenBean.setIsTest(jsonChild.get("isTest").toString());
							} catch (Exception e) {
								childrenBean.setIsTest("0");
								e.printStackTrace();
							}
							try {
								childrenBean.setIsPass(jsonChild.get("isPass").toString());
							} catch (Exception e) {
								childrenBean.setIsPass("0");
								e.printStackTrace();
							}
							try {
								childrenBean.setIsExam(jsonChild.get("isExam").toString());
							} catch (Exception e) {
								childrenBean.setIsExam("0");
								e.printStackTrace();
							}
							childrenList.add(childrenBean);
						}
						kcb.setChildrenList(childrenList);
					}
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}
				// Reached only when no required field threw, so the result holds complete nodes in
				// reply order.
				kechengBeanList.add(kcb);
			}

		}
		// Keys are fixed for callers: "rs" is 0 on any read failure, "msg" may be null, and
		// "kechengBeanList" is never null.
		courseMap.put("rs", rs);
		courseMap.put("msg", msg);
		courseMap.put("kechengBeanList", kechengBeanList);
		return courseMap;
	}

	/**
	 * 课程搜索2
	 * @param userId
	 * @param courseId
	 * @param coursewareName
	 * @param sortType
	 * @param filterType
	 * @param rows
	 * @param handler
	 * 
	 * @throws Exception
	 */
	public static void initCourseSearch2(String userId, String courseId,
			String coursewareName, String sortType, int filterType,int rows,
			TextHttpResponseHandler handler) throws Exception {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("courseId", courseId);
		params.put("coursewareName", coursewareName);
		params.put("sortType", sortType);
		params.put("filterType", filterType);
		params.put("rows", rows);
		// page is always sent as 10, whatever rows holds.
		params.put("page", 10);
		// Signed last for the same reason as in initCourseTree: every field must already be in
		// params.
		String sign = ApiHttpClient.getSignXy(params);
		params.put("sign", sign);
		ApiHttpClient.post("http://api.example:8829/struts/mapi_xy/" + SEARCHCOURSE, params, handler);
	}
	
	/**
	 * 课程搜索解析2
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> initCourseSearchIsParse2(String response) throws Exception {
		Map<String, Object> courseMap = new HashMap<String, Object>();
		List<RecommendspecialTrainingBean> courseWaresList = new ArrayList<RecommendspecialTrainingBean>();
		JSONObject jsonResult = JSONObject.parseObject(URLDecoder.decode(response, "UTF-8"));
		if (jsonResult != null) {
			// Unlike the tree parsers, rs is read outside any try, so a reply that parses but
			// lacks rs throws out of this method.
			int rs = Integer.parseInt(jsonResult.get("rs").toString());
			int count = 0;
			try {
				// count is optional and stays 0 when absent or non-numeric.
				count = Integer.parseInt(jsonResult.get("count").toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			courseMap.put("rs", rs);
			courseMap.put("count", count);
			if (rs == 1) {
				// Items are read without a per-item try, so one item missing a field aborts the
				// whole parse instead of being skipped.
				JSONArray courseWaresJArray = jsonResult.getJSONArray("coursewares");
				for (int i = 0; i < courseWaresJArray.size(); i++) {
					JSONObject joCourseWares = (JSONObject) courseWaresJArray.get(i);
					RecommendspecialTrainingBean courseWares = new RecommendspecialTrainingBean();
					courseWares.setCoursewareId(joCourseWares.get("coursewareId").toString());
					courseWares.setCoursewareName(joCourseWares.get("coursewareName").toString());
					courseWares.setFile(joCourseWares.get("file").toString());
					// getInteger gives an Integer that is unboxed here, so a missing isPay throws.
					// The cost is read only for paid items: isPay 1 with coursewareCost "9.90"
					// stores "9.90", while isPay 0 leaves the cost unset.
					int ispay = joCourseWares.getInteger("isPay");
					if (ispay == 1) {
						courseWares.setCoursewareCost(joCourseWares.get("coursewareCost").toString());
					}
					courseWares.setIsPay(joCourseWares.get("isPay").toString());
					courseWares.setJoinUser(joCourseWares.get("joinUser").toString());
					courseWaresList.add(courseWares);
				}
				
			} else {
				// Any rs other than 1 carries a msg that is read unguarded; a reply without it
				// throws.
				String msg = jsonResult.get("msg").toString();
				courseMap.put("msg", msg);
				
			}
		}
		// The list goes under the key "courseMap" in every case. It is empty when rs is not 1, and
		// when the reply does not parse it is the only entry, with no "rs" or "count".
		courseMap.put("courseMap", courseWaresList);
		return courseMap;
	}
	
	/**
	 * 课程搜索
	 * @param userId
	 * @param courseId
	 * @param coursewareName
	 * @param sortType
	 * @param filterType
	 * @param rows
	 * @param handler
	 * @throws Exception
	 */
	public static void initCourseSearch(String userId, String courseId,
			String coursewareName, String sortType, int filterType,int rows,
			TextHttpResponseHandler handler) throws Exception {
		// Builds exactly the same request as initCourseSearch2: same fields, the same fixed page
		// of 10, and the same endpoint.
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("courseId", courseId);
		params.put("coursewareName", coursewareName);
		params.put("sortType", sortType);
		params.put("filterType", filterType);
		params.put("rows", rows);
		params.put("page", 10);
		String sign = ApiHttpClient.getSignXy(params);
		params.put("sign", sign);
		ApiHttpClient.post("http://api.example:8829/struts/mapi_xy/" + SEARCHCOURSE, params, handler);
	}
	
	
	/**
	 * 课程搜索解析
	 * 
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> initCourseSearchIsParse(String response) throws Exception {
		Map<String, Object> courseMap = new HashMap<String, Object>();
		List<Courseware> courseWaresList = new ArrayList<Courseware>();
		JSONObject jsonResult = JSONObject.parseObject(URLDecoder.decode(response, "UTF-8"));
		if (jsonResult != null) { 
			// As in initCourseSearchIsParse2, a reply lacking rs throws out of the method, while a
			// missing count leaves it at 0.
			int rs = Integer.parseInt(jsonResult.get("rs").toString());
			int count = 0;
			try {
				count = Integer.parseInt(jsonResult.get("count").toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			courseMap.put("rs", rs);
			courseMap.put("count", count);
			if (rs == 1) {
				JSONArray courseWaresJArray = jsonResult.getJSONArray("coursewares");
				for (int i = 0; i < courseWaresJArray.size(); i++) {
					JSONObject joCourseWares = (JSONObject) courseWaresJArray.get(i);
					// the row the list's adapter (SearchListViewAdpater) shows; file is the picture
					Courseware courseWares = new Courseware();
					courseWares.setCoursewareId(joCourseWares.get("coursewareId").toString());
					courseWares.setCoursewareName(joCourseWares.get("coursewareName").toString());
					courseWares.setCoursewarePicPath(joCourseWares.get("file").toString());
					// The cost string goes through BigDecimal before becoming a double, so "12.50"
					// gives 12.5. A non-numeric cost throws NumberFormatException out of the
					// method, and a free item never has its cost read.
					if(joCourseWares.getInteger("isPay")==1){
					BigDecimal bigDecimal = new BigDecimal(joCourseWares.get("coursewareCost").toString());
						courseWares.setCoursewareCost(bigDecimal.doubleValue());
					}
					courseWares.setIsPay(joCourseWares.getInteger("isPay"));
					// The reply's joinUser value is stored as the bean's count.
					courseWares.setCount(joCourseWares.getInteger("joinUser"));
					courseWaresList.add(courseWares);
				}
			} else {
				String msg = jsonResult.get("msg").toString();
				courseMap.put("msg", msg);
			}
		}
		// Same contract as the other search parser: the list sits under "courseMap", and "rs" and
		// "count" are present only if the reply parsed.
		courseMap.put("courseMap", courseWaresList);
		return courseMap;
	}
	
	/**
	 * 获取考试课程信息
	 * @param userId
	 * @param handler
	 * @throws Exception 
	 */
	public static void initTestCourseTree(String userId,
			TextHttpResponseHandler handler) throws Exception {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		// The signature covers userId alone, since it is the only field put before signing.
		String sign = ApiHttpClient.getSignXy(params);
		params.put("sign", sign);
		ApiHttpClient.post("http://api.example:8829/struts/mapi_xy/" + TESTCOURSELIST, params, handler);
	}
	
	/**
	 * 获取课程下各课程的日期数量
	 * @param userId
	 * @param courseIdMid
	 * @param handler
	 * @throws Exception 
	 */
	public static void initTestCourseMidTree(String userId,String courseIdMid, 
			TextHttpResponseHandler handler) throws Exception {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("courseIdMid", courseIdMid);
		// Covers userId and courseIdMid; anything added later would fall outside the signature.
		String sign = ApiHttpClient.getSignXy(params);
		params.put("sign", sign);
		ApiHttpClient.post("http://api.example:8829/struts/mapi_xy/" + SEARCHCOURSEMID, params, handler);
		
	}

	
	/**
	 * 考试课程树解析结果，跳过courseId为3的大类
	 * @param response
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static Map<String, Object> initTestCourseTreeRsPase(String response) throws UnsupportedEncodingException {
		Map<String, Object> courseMap = new HashMap<String, Object>();
		JSONObject jsonResult = JSONObject.parseObject(URLDecoder.decode(response, "UTF-8"));
		int rs = 0;
		String msg = null;
		try {
			// Same status handling as initCourseTreeRsPase: on any read failure rs is 0 and no
			// groups are read.
			rs = Integer.parseInt(jsonResult.get("rs").toString());
			msg = jsonResult.get("msg").toString();
		} catch (Exception e) {
		}
		List<TestCoursewareInfo> kechengBeanList = new ArrayList<TestCoursewareInfo>();
		if (rs == 1) {
			// The reply nests three levels: bidList groups, each with a courseId and a midList;
			// each midList entry has a courseId, a name and a minList of children. Only midList
			// entries become TestCoursewareInfo beans, and groups are flattened away.
			JSONArray bidList =	jsonResult.getJSONArray("bidList");
			for (int k = 0; k < bidList.size(); k++) {
				JSONObject joBig = (JSONObject) bidList.get(k);
				JSONArray treeList =	joBig.getJSONArray("midList");
				String courseId = joBig.getString("courseId");
				
				// The check runs outside the per-entry try, so a group without courseId makes
				// getString return null and the equals call throws out of the method. For groups
				// "1", "3" and "5" this keeps the entries of 1 and 5.
				if(!courseId.equals("3")){
					for (int i = 0; i < treeList.size(); i++) {
						TestCoursewareInfo kcb = new TestCoursewareInfo();
						JSONObject jsonObject = (JSONObject) treeList.get(i);
						// A missing courseId or name on the entry, or on any of its children,
						// skips that entry alone; the other entries of the group are still read.
						try {
							kcb.setCourseId(jsonObject.get("courseId").toString());
							kcb.setName(jsonObject.get("name").toString());
							JSONArray childArray = jsonObject.getJSONArray("minList");
							List<children> childrenList = new ArrayList<children>();
							// Only name and courseId are read for these children; flags and
							// dateCount are not set here.
							if (childArray != null) {
								for (int j = 0; j < childArray.size(); j++) { 
									JSONObject jsonChild = (JSONObject) childArray.get(j);
									children childrenBean = new children();
									childrenBean.setName(jsonChild.get("name").toString());
									childrenBean.setCourseId(jsonChild.get("courseId").toString());
									childrenList.add(childrenBean);
								}
								kcb.setChildrenList(childrenList);
							}
						} catch (Exception e) {
							e.printStackTrace();
							continue;
						}
						kechengBeanList.add(kcb);
					}
				}
				
			}
			

		}
		courseMap.put("rs", rs);
		courseMap.put("msg", msg);
		courseMap.put("kechengBeanList", kechengBeanList);
		return courseMap;
	}
	
	

	/**
	 * 考试课程树解析结果，跳过courseId为2、3、5的大类
	 * @param response
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static Map<String, Object> initTestCourseTreeRsPase23(String response) throws UnsupportedEncodingException {
		Map<String, Object> courseMap = new HashMap<String, Object>();
		JSONObject jsonResult = JSONObject.parseObject(URLDecoder.decode(response, "UTF-8"));
		int rs = 0;
		String msg = null;
		try {
			rs = Integer.parseInt(jsonResult.get("rs").toString());
			msg = jsonResult.get("msg").toString();
		} catch (Exception e) {
		}
		List<TestCoursewareInfo> kechengBeanList = new ArrayList<TestCoursewareInfo>();
		if (rs == 1) {
			JSONArray bidList =	jsonResult.getJSONArray("bidList");
			for (int k = 0; k < bidList.size(); k++) {
				JSONObject joBig = (JSONObject) bidList.get(k);
				JSONArray treeList =	joBig.getJSONArray("midList");
				String courseId = joBig.getString("courseId");
				
				// For groups "1", "2", "3" and "5" only the entries of group 1 are kept; groups
				// with any other id pass through.
				if(!(courseId.equals("3") || courseId.equals("2") || courseId.equals("5"))){
					for (int i = 0; i < treeList.size(); i++) {
						TestCoursewareInfo kcb = new TestCoursewareInfo();
						JSONObject jsonObject = (JSONObject) treeList.get(i);
						try {
							kcb.setCourseId(jsonObject.get("courseId").toString());
							kcb.setName(jsonObject.get("name").toString());
							JSONArray childArray = jsonObject.getJSONArray("minList");
							List<children> childrenList = new ArrayList<children>();
							if (childArray != null) {
								for (int j = 0; j < childArray.size(); j++) { 
									JSONObject jsonChild = (JSONObject) childArray.get(j);
									children childrenBean = new children();
									childrenBean.setName(jsonChild.get("name").toString());
									childrenBean.setCourseId(jsonChild.get("courseId").toString());
									childrenList.add(childrenBean);
								}
								kcb.setChildrenList(childrenList);
							}
						} catch (Exception e) {
							e.printStackTrace();
							continue;
						}
						kechengBeanList.add(kcb);
					}
				}
				
			}
			
			
		}
		courseMap.put("rs", rs);
		courseMap.put("msg", msg);
		courseMap.put("kechengBeanList", kechengBeanList);
		return courseMap;
	}
	
	/**
	 * 考试课程树解析结果，只取courseId为3的大类
	 * @param response
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static Map<String, Object> initTestCourseTreeRsPase3(String response) throws UnsupportedEncodingException {
		Map<String, Object> courseMap = new HashMap<String, Object>();
		JSONObject jsonResult = JSONObject.parseObject(URLDecoder.decode(response, "UTF-8"));
		int rs = 0;
		String msg = null;
		try {
			rs = Integer.parseInt(jsonResult.get("rs").toString());
			msg = jsonResult.get("msg").toString();
		} catch (Exception e) {
		}
		List<TestCoursewareInfo> kechengBeanList = new ArrayList<TestCoursewareInfo>();
		if (rs == 1) {
			JSONArray bidList =	jsonResult.getJSONArray("bidList");
			for (int k = 0; k < bidList.size(); k++) {
				JSONObject joBig = (JSONObject) bidList.get(k);
				JSONArray treeList =	joBig.getJSONArray("midList");
				String courseId = joBig.getString("courseId");
				
				// The exact inverse of initTestCourseTreeRsPase: for groups "1", "3" and "5" only
				// the entries of group 3 are kept.
				if(courseId.equals("3")){
					for (int i = 0; i < treeList.size(); i++) {
						TestCoursewareInfo kcb = new TestCoursewareInfo();
						JSONObject jsonObject = (JSONObject) treeList.get(i);
						try {
							kcb.setCourseId(jsonObject.get("courseId").toString());
							kcb.setName(jsonObject.get("name").toString());
							JSONArray childArray = jsonObject.getJSONArray("minList");
							List<children> childrenList = new ArrayList<children>();
							if (childArray != null) {
								for (int j = 0; j < childArray.size(); j++) { 
									JSONObject jsonChild = (JSONObject) childArray.get(j);
									children childrenBean = new children();
									childrenBean.setName(jsonChild.get("name").toString());
									childrenBean.setCourseId(jsonChild.get("courseId").toString());
									childrenList.add(childrenBean);
								}
								kcb.setChildrenList(childrenList);
							}
						} catch (Exception e) {
							e.printStackTrace();
							continue;
						}
						kechengBeanList.add(kcb);
					}
				}
				
			}
			
			
		}
		courseMap.put("rs", rs);
		courseMap.put("msg", msg);
		courseMap.put("kechengBeanList", kechengBeanList);
		return courseMap;
	}
	
	
	/**
	 * 考试课程树解析结果，只取courseId为2的大类下指定的课程
	 * @param response
	 * @param courseId
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static Map<String, Object> initTestCourseTreeRsPase2(String response,String courseId) throws UnsupportedEncodingException {
		Map<String, Object> courseMap = new HashMap<String, Object>();
		JSONObject jsonResult = JSONObject.parseObject(URLDecoder.decode(response, "UTF-8"));
		int rs = 0;
		String msg = null;
		try {
			rs = Integer.parseInt(jsonResult.get("rs").toString());
			msg = jsonResult.get("msg").toString();
		} catch (Exception e) {
		}
		List<TestCoursewareInfo> kechengBeanList = new ArrayList<TestCoursewareInfo>();
		if (rs == 1) {
			JSONArray bidList =	jsonResult.getJSONArray("bidList");
			for (int k = 0; k < bidList.size(); k++) { 
				JSONObject joBig = (JSONObject) bidList.get(k);
				JSONArray treeList =	joBig.getJSONArray("midList");
				
				// Putting the constant first means a group without courseId is simply skipped here
				// rather than throwing.
				if("2".equals(joBig.getString("courseId"))){
					for (int i = 0; i < treeList.size(); i++) {
						TestCoursewareInfo kcb = new TestCoursewareInfo();
						JSONObject jsonObject = (JSONObject) treeList.get(i);
						// This read is outside the try, so an entry in group 2 without courseId
						// throws out of the method. Every entry whose id equals the argument is
						// kept, so two matching entries give two beans, and a null argument keeps
						// none.
						String courseIds = jsonObject.get("courseId").toString();
						if(courseIds.equals(courseId)){
							
						
						try {
							kcb.setCourseId(jsonObject.get("courseId").toString());
							kcb.setName(jsonObject.get("name").toString());
							JSONArray childArray = jsonObject.getJSONArray("minList");
							List<children> childrenList = new ArrayList<children>();
							if (childArray != null) {
								for (int j = 0; j < childArray.size(); j++) { 
									JSONObject jsonChild = (JSONObject) childArray.get(j);
									children childrenBean = new children();
									childrenBean.setName(jsonChild.get("name").toString());
									childrenBean.setCourseId(jsonChild.get("courseId").toString());
									try {
										// dateCount is optional per child and becomes 0 when
										// reading or setting it fails, so a child without it is
										// still added.
										childrenBean.setDateCount(jsonChild.getInteger("dateCount"));
									} catch (Exception e) {
										childrenBean.setDateCount(0);
									}
									childrenList.add(childrenBean);
								}
								kcb.setChildrenList(childrenList);
							}
						} catch (Exception e) {
							e.printStackTrace();
							continue;
						}
						kechengBeanList.add(kcb);
						}
					}
				}
				
			}
			
			
		}
		courseMap.put("rs", rs);
		courseMap.put("msg", msg);
		courseMap.put("kechengBeanList", kechengBeanList);
		return courseMap;
	}
	
	/**
	 * 考试课程树解析结果，只取courseId为5的大类下指定的课程
	 * @param response
	 * @param courseId
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static Map<String, Object> initTestCourseTreeRsPase5(String response,String courseId) throws UnsupportedEncodingException {
		Map<String, Object> courseMap = new HashMap<String, Object>();
		JSONObject jsonResult = JSONObject.parseObject(URLDecoder.decode(response, "UTF-8"));
		int rs = 0;
		String msg = null;
		try {
			rs = Integer.parseInt(jsonResult.get("rs").toString());
			msg = jsonResult.get("msg").toString();
		} catch (Exception e) {
		}
		List<TestCoursewareInfo> kechengBeanList = new ArrayList<TestCoursewareInfo>();
		if (rs == 1) {
			JSONArray bidList =	jsonResult.getJSONArray("bidList");
			for (int k = 0; k < bidList.size(); k++) { 
				JSONObject joBig = (JSONObject) bidList.get(k);
				JSONArray treeList =	joBig.getJSONArray("midList");
				
				// Same selection as initTestCourseTreeRsPase2 but inside group 5, again skipping
				// groups without courseId.
				if("5".equals(joBig.getString("courseId"))){
					for (int i = 0; i < treeList.size(); i++) {
						TestCoursewareInfo kcb = new TestCoursewareInfo();
						JSONObject jsonObject = (JSONObject) treeList.get(i);
						// As in initTestCourseTreeRsPase2, a group-5 entry without courseId throws
						// out of the method, and non-matching entries are passed over without a
						// bean.
						String courseIds = jsonObject.get("courseId").toString();
						if(courseIds.equals(courseId)){
							
							
							try {
								kcb.setCourseId(jsonObject.get("courseId").toString());
								kcb.setName(jsonObject.get("name").toString());
								JSONArray childArray = jsonObject.getJSONArray("minList");
								List<children> childrenList = new ArrayList<children>();
								if (childArray != null) {
									for (int j = 0; j < childArray.size(); j++) { 
										JSONObject jsonChild = (JSONObject) childArray.get(j);
										children childrenBean = new children();
										childrenBean.setName(jsonChild.get("name").toString());
										childrenBean.setCourseId(jsonChild.get("courseId").toString());
										try {
											// A missing or unreadable dateCount falls back to 0
											// instead of dropping the child.
											childrenBean.setDateCount(jsonChild.getInteger("dateCount"));
										} catch (Exception e) {
											childrenBean.setDateCount(0);
										}
										childrenList.add(childrenBean);
									}
									kcb.setChildrenList(childrenList);
								}
							} catch (Exception e) {
								e.printStackTrace();
								continue;
							}
							kechengBeanList.add(kcb);
						}
					}
				}
				
			}
			
			
		}
		courseMap.put("rs", rs);
		courseMap.put("msg", msg);
		courseMap.put("kechengBeanList", kechengBeanList);
		return courseMap;
	}
	
	
	/**
	 * 解析课程日期数量列表
	 * @param response
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static Map<String, Object> initTestCourseMidRsPase(String response) throws UnsupportedEncodingException {
		Map<String, Object> courseMap = new HashMap<String, Object>();
		JSONObject jsonResult = JSONObject.parseObject(URLDecoder.decode(response, "UTF-8"));
		int rs = 0;
		String msg = null;
		try {
			rs = Integer.parseInt(jsonResult.get("rs").toString());
			msg = jsonResult.get("msg").toString();
		} catch (Exception e) {
		}
		List<children> childrenList = new ArrayList<children>();
		if (rs == 1) {
			// Reads a flat data array, not the tree: each item carries courseName, courseId and
			// dateCount for one course.
			JSONArray data =	jsonResult.getJSONArray("data");
			for (int i = 0; i < data.size(); i++) {
				JSONObject json = (JSONObject) data.get(i);
				children childrenBean = new children();
				// The name comes from courseName here, while the tree replies use name. getString
				// gives null for a missing key instead of throwing.
				childrenBean.setName(json.getString("courseName"));
				childrenBean.setCourseId(json.getString("courseId"));
				childrenBean.setDateCount(json.getInteger("dateCount"));
				childrenList.add(childrenBean);
			}
		}
		courseMap.put("rs", rs);
		courseMap.put("msg", msg);
		// The list goes under "childrenList", unlike the tree parsers' "kechengBeanList"; it is
		// empty unless rs is 1.
		courseMap.put("childrenList", childrenList);
		return courseMap;
	}
}
