/*
 * Builds loggers whose tag is elec_ plus the class's simple name plus _ plus the per-call tag, so
 * getLogger(Foo.class).d("net", msg) logs under elec_Foo_net. Each level method passes its
 * android.util.Log priority to outPutLog, which prints only while enable is true; no shown code
 * changes that flag.
 */
package com.ixsarix.android.college.utils;

import android.util.Log;

public class LogFactory {
	private boolean enable= true;
	private String LOGTAG;
	private LogFactory(String cls){
		StringBuffer sb = new StringBuffer();
		sb.append("elec").append("_").append(cls).append("_");
		LOGTAG = sb.toString();
	}
	
	public static LogFactory getLogger(Class cls){
		return new LogFactory(cls.getSimpleName());
	}
	public void e(String tag, String msg){
		outPutLog(Log.ERROR, tag, msg);
	}
	public void w(String tag, String msg){
		outPutLog(Log.WARN, tag, msg);
	}
	public void i(String tag, String msg){
		outPutLog(Log.INFO, tag, msg);
	}
	
	public void d(String tag, String msg){
		outPutLog(Log.DEBUG, tag, msg);
	}
	
	public void v(String tag, String msg){
		outPutLog(Log.VERBOSE, tag, msg);
	}
	
	private void outPutLog(int type, String tag, String msg){
		if(enable){
			Log.println(type, LOGTAG+tag, msg);
		}
	}
}
