/*
 * Uploads string fields and files as one multipart POST on a background thread while a horizontal
 * progress dialog shows the percentage sent. Callers add fields and files with addParam before
 * execute. doInBackground builds a CustomMultipartEntity whose listener turns bytes sent into
 * percent of totalSize. onPostExecute closes the dialog and hands the reply to the context through
 * reflection.
 */
package com.ixsarix.android.college.netapi;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpMultipartPost extends AsyncTask<String, Integer, String>{
	
	private Context context;
	private List<NameValuePair> paramList = new ArrayList<NameValuePair>();
	/**
	 * A HashMap, so the order of the file parts is not guaranteed.
	 */
	private Map<String,File> fileMap = new HashMap<String,File>();
	private ProgressDialog pd;
	private String url;
	/**
	 * Stays null when the request throws, and that null is still passed to the callback.
	 */
	private String serverResponse = null;
	/**
	 * Measured before sending so progress has a denominator. For example, 500 of 2000 bytes gives
	 * 25.
	 */
	private long totalSize;
	
	public HttpMultipartPost(Context context,String url){
		this.context=context;
		this.url=url;
	}
	
	public void addParam(String key,String value){
		paramList.add(new BasicNameValuePair(key,value));
	}
	
	public void addParam(String key,File file){
		fileMap.put(key, file);
	}
	
	/**
	 * Runs on the UI thread before doInBackground, and the dialog cannot be dismissed by the user.
	 */
	protected void onPreExecute(){
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在上传图片...");
		pd.setCancelable(false);
		pd.show();
	}


	
	@Override
	protected String doInBackground(String... params) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);
		
		try{
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
				
				@Override
				public void transferred(long num) {
					// Dividing as float avoids integer division truncating every partial progress
					// value to 0.
					publishProgress((int) ((num / (float) totalSize) * 100));
				}
			});
			if(paramList!=null && paramList.size()>0){
				for(NameValuePair nameValuePairItem : paramList){
					// Each field is encoded as UTF-8 so non-ASCII values keep their characters.
					multipartContent.addPart(nameValuePairItem.getName(), new StringBody(nameValuePairItem.getValue(), Charset.forName("UTF-8")));
				}
			}
			if(!fileMap.isEmpty()){
				for(String key : fileMap.keySet()){
					multipartContent.addPart(key, new FileBody(fileMap.get(key)));
				}
			}
			// The length is read only after every part is added, so it covers the whole body.
			totalSize = multipartContent.getContentLength();
			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			serverResponse = EntityUtils.toString(response.getEntity());
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// The connection manager is shut down in finally, whether the request succeeded or
			// failed.
			httpClient.getConnectionManager().shutdown();
		}
		return serverResponse;
	}
	
	protected void onProgressUpdate(Integer... progress){
		pd.setProgress(progress[0]);
	}


	@Override
	protected void onCancelled() {

	} 

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected void onPostExecute(String result) {
		try {
			pd.dismiss();
			Class c = context.getClass();
			// getMethod finds only public methods, so the context's class must declare a public
			// getServerResponse(String), as HttpMultipartPostListener does. Otherwise the
			// exception is printed and no callback happens.
			c.getMethod("getServerResponse", String.class).invoke(context, serverResponse);
		
		}catch(Exception e){
			e.printStackTrace();
		}
	}


}
