/*
 * Turns a URL intercepted from a web page into an app action. The Activity overload handles plain
 * image links, rtsp links, and "scheme:argument" links for link, down, img, playaudio, video, nav,
 * action, actiongroup, actionitem, actionitems and innerurl. The Context overload handles only
 * img, actionitem and actionitems. Both return a WebActionInfo that tells the caller what to do:
 * load NewURL, go to NavID, act on PlusParam, or treat the URL as ordinary (IsOrgURL). For
 * actionitem and actionitems, an AsyncTask fetches items through Content and opens them via
 * ActionHandle.GetOpenIntent or ContentActivityGroup.
 */
package com.draratra.temai.client1300836;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.draratra.temai.client1300836.api.Content;
import com.draratra.temai.client1300836.api.LogPrint;
import com.draratra.temai.client1300836.api.Model.ActionItem;
import com.draratra.temai.client1300836.api.Model.ActionType;
import com.draratra.temai.client1300836.api.Model.ZIDInfo;
import org.json.JSONObject;

import java.net.URLDecoder;

public class WebActionHandle {
	/**
	 * Result of WebLinkAction; the defaults mean no load, not an ordinary URL, and type OTHER.
	 */
	public static class WebActionInfo {
		/**
		 * True when the scheme is unknown or the URL has no usable colon; the caller must then
		 * handle the URL itself.
		 */
		public Boolean IsOrgURL  = false;
		public String  NewURL   = "";
		public String  NavID    = "";
		/**
		 * Only ACTION, ACTIONGROUP, ACTIONITEM and ACTIONITEMS are assigned by the overloads;
		 * ACTIONID and innerurl leave OTHER.
		 */
		public WebActionType  webActionType = WebActionType.OTHER;
		/**
		 * Holds the text after the first colon for action and actiongroup links.
		 */
		public String PlusParam = "";
		public Boolean NeedWebViewLoad = false;
	}
	public enum WebActionType{
		ACTIONGROUP,
		ACTIONID,
		ACTION,
		ACTIONITEM,
		ACTIONITEMS,
		OTHER
	}
	/**
	 * 页面跳转
	 * 1、如果不是已知的前缀, 标记为原始网址(IsOrgURL)
	 * 2、如果带有nav, 只设置NavID
	 * 3、如果是link,网址为link一直到最后，包括?
	 * 4、如果是下载，不再本页中单独处理
	 * 
	 * @param activity
	 * @param curtURL
	 */
	public static WebActionInfo WebLinkAction(final Activity activity,final String curtURL) {
		WebActionInfo info=new WebActionInfo();

		if ((curtURL.indexOf("?") < 0)
				&& ((curtURL.indexOf(".jpg")) > 0
						|| (curtURL.indexOf(".jpeg")) > 0
						|| (curtURL.indexOf(".bmp")) > 0
						|| (curtURL.indexOf(".png")) > 0 || (curtURL
							.indexOf(".gif")) > 0)) {
			Intent intent = new Intent(activity, ImageViewerActivity.class);
			intent.putExtra("SourceID", curtURL);
			activity.startActivity(intent);
		} else {
			LogPrint.d("ZhuiDebug", "shouldOverrideUrlLoading:" + curtURL);
			// Only this check ignores case; the scheme comparisons below are case-sensitive.
			if (curtURL.toLowerCase().startsWith("rtsp://")) {
				Uri uri = Uri.parse(curtURL);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
				info.NeedWebViewLoad=false;
			} else {
				final String temp[] = curtURL.split(":");
				if (temp.length >= 2) {
					// 有多个:颜色会带有:
					final String argu = curtURL.substring(temp[0].length() + 1);
					// NavID is cleared so the caller loads argu as a page, not a navigation
					// target.
					if (temp[0].equals("link")) {
						info.NewURL=argu;
						info.NavID="";
						info.NeedWebViewLoad=true;
					} else if (temp[0].equals("down")) {
						// The dialog is asynchronous: the method returns at once and the download
						// intent fires only if the user confirms.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								activity);
						builder.setIcon(R.drawable.icon32x32)
								.setTitle(R.string.prompt)
								.setMessage(R.string.warnstring3)
								.setPositiveButton(R.string.ensure,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent intent = new Intent(
														Intent.ACTION_VIEW);
												intent.setData(Uri.parse(argu));
												activity.startActivity(intent);
											}
										})
								.setNegativeButton(R.string.cancel,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).show();
						info.NeedWebViewLoad=false;
					} else if (temp[0].equals("img")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								activity);
						builder.setIcon(R.drawable.icon32x32)
								.setTitle(R.string.prompt)
								.setMessage(R.string.warnstring9)
								.setPositiveButton(R.string.ensure,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent intent = new Intent(
														activity,
														ImageViewerActivity.class);
												intent.putExtra("SourceID",
														argu);
												activity.startActivity(intent);
											}
										})
								.setNegativeButton(R.string.cancel,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
											}
										}).show();
						info.NeedWebViewLoad=false;
					} else if (temp[0].equals("playaudio")) {
						Uri uri = Uri.parse(argu);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						activity.startActivity(intent);
						info.NeedWebViewLoad=false;
					} else if (temp[0].equals("video")) {
						Uri uri = Uri.parse(argu);
						Intent intent = new Intent(activity,
								MediaPlayerActivity.class);
						intent.putExtra("url", uri);
						if (argu.startsWith("http://")) {
							// 指定视频流的绝对路径
							intent.setDataAndType(uri, "video/*");
						}
						activity.startActivity(intent);
						info.NeedWebViewLoad=false;
					} else if (temp[0].equals("nav")) {
						// The caller switches to this navigation id.
						info.NavID= argu;
						info.NeedWebViewLoad=true;
					} else if (temp[0].equals("action")) {
						info.PlusParam = argu;
						info.NeedWebViewLoad=false;
						info.webActionType=WebActionType.ACTION;
					}
					else if (temp[0].equals("actiongroup")) {
						info.PlusParam = argu;
						info.NeedWebViewLoad=false;
						info.webActionType=WebActionType.ACTIONGROUP;
					}
					else if (temp[0].equals("actionitem")) {
						// A numeric argument such as "actionitem:42" fetches item 42 in the
						// background. Otherwise argu is URL-decoded, parsed as JSON and opened
						// directly; if parsing fails, the decoded text (or the raw argu if
						// decoding failed) is shown in a toast.
						try {
							int id = Integer.parseInt(argu);
							new ActionItemGetTask(activity, id).execute();						
						} catch (Exception e) {
							e.printStackTrace();
							String jsonString = argu;

							try {
								jsonString = URLDecoder.decode(argu);
								JSONObject obj = new JSONObject(
										jsonString);
								ActionHandle.GetOpenIntent(activity, new ActionItem(obj));
							} catch (Exception e2) {
								Toast.makeText(activity, jsonString,
											Toast.LENGTH_LONG).show();
							}
						}
						info.webActionType=WebActionType.ACTIONITEM;
						info.NeedWebViewLoad=false;
					}
					else if (temp[0].equals("actionitems")) {
						// Pushes the argument string and false as objects; doInBackground parses
						// both back through toString.
						new ActionItemsGetTask(activity).execute(argu,false);
						info.webActionType=WebActionType.ACTIONITEMS;
						info.NeedWebViewLoad=false;
					}
					else if (temp[0].equals("innerurl")) {
						// Wraps the argument as an INNERHTML item with ActionID 0 and opens it at
						// once.
						ActionItem item = new ActionItem();
						item.ActionType = ActionType.INNERHTML;
						item.ActionID = 0;
						item.SourceID = argu;
						ActionHandle.GetOpenIntent(activity, item);						
					} else {
						info.IsOrgURL=true;
					}
				} else {
					info.IsOrgURL= true;
				}
			}
		}
		return info;
	}
	/**
	 * Has no image-extension or rtsp check; any scheme other than img, actionitem or actionitems
	 * sets IsOrgURL.
	 */
	public static WebActionInfo WebLinkAction(final Context context, final String curtURL) {
		WebActionInfo info=new WebActionInfo();
		final String temp[] = curtURL.split(":");
		if (temp.length >= 2) {
			// 有多个:颜色会带有:
			final String argu = curtURL.substring(temp[0].length() + 1);
			 if (temp[0].equals("img")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						context);
				builder.setIcon(R.drawable.icon32x32)
						.setTitle(R.string.prompt)
						.setMessage(R.string.warnstring9)
						.setPositiveButton(R.string.ensure,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												context,
												ImageViewerActivity.class);
										intent.putExtra("SourceID",
												argu);
										context.startActivity(intent);
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
									}
								}).show();
				info.NeedWebViewLoad=false;
			} else if (temp[0].equals("actionitem")) {
				try {
					int id = Integer.parseInt(argu);
					new ActionItemGetTask(context, id).execute();						
				} catch (Exception e) {
					e.printStackTrace();
					String jsonString = argu;

					try {
						jsonString = URLDecoder.decode(argu);
						JSONObject obj = new JSONObject(
								jsonString);
						ActionHandle.GetOpenIntent(context, new ActionItem(obj));
					} catch (Exception e2) {
						Toast.makeText(context, jsonString,
									Toast.LENGTH_LONG).show();
					}
				}
				info.webActionType=WebActionType.ACTIONITEM;
				info.NeedWebViewLoad=false;
			}
			else if (temp[0].equals("actionitems")) {
				new ActionItemsGetTask(context).execute(argu,false);
				info.webActionType=WebActionType.ACTIONITEMS;
				info.NeedWebViewLoad=false;
			}
			else {
				info.IsOrgURL=true;
			}
		}else
			info.IsOrgURL= true;
		return info;		
	}
	/**
	 * Loads the action items for a numeric id; params[0] is the id and params[1] the push flag.
	 * The constructor shows a progress dialog, so it must run on the UI thread.
	 */
	public static class ActionItemsGetTask extends AsyncTask<Object, Object, ZIDInfo> {

		ProgressDialog progressDialog = null;
		Context context = null;

		public ActionItemsGetTask(Context context) {
			this.context = context;
			progressDialog = new ProgressDialog(this.context);
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(this.context.getString(R.string.loadingstring1));
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.show();
		}

		@Override
		protected ZIDInfo doInBackground(Object... params) {
			ZIDInfo zidinfo = null;
			try {
				// Any parse or fetch exception is swallowed and the result stays null, so only the
				// dialog is dismissed.
				boolean isPushBtn=Boolean.parseBoolean(params[1].toString());
				int zid=Integer.parseInt(params[0].toString());
				zidinfo = Content.ZIDActionItems(context, zid, isPushBtn, false);
			} catch (Exception e) {
			}
			return zidinfo;
		}

		@Override
		protected void onPostExecute(ZIDInfo result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// No items opens nothing. More than one opens ContentActivityGroup with a new ZIDInfo
			// carrying only the items and ZName. Exactly one is opened directly.
			if (result != null&&result.ActionItems!=null&&result.ActionItems.size()>0){
				if (result.ActionItems.size()>1) {
					Intent intent = new Intent(context,
							ContentActivityGroup.class);
					ZIDInfo info = new ZIDInfo();
					info.ActionItems = result.ActionItems;
					info.ZName=result.ZName;
					intent.putExtra("zidinfo", info);
					context.startActivity(intent);					
				}
				else if (result.ActionItems.size()==1) {	
					ActionHandle.GetOpenIntent(context, result.ActionItems.get(0));

				}
			}
		}
	}
	/**
	 * Fetches one action item for the id given to the constructor; the arguments passed to execute
	 * are ignored.
	 */
	public static class ActionItemGetTask extends AsyncTask<Object, Object, ActionItem> {
		Context context=null;
		ProgressDialog progressDialog=null;
		int id=0;
		public ActionItemGetTask(Context context,int id){
			this.context=context;
			this.id=id;
			progressDialog = new ProgressDialog(context);
			progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(context.getString(R.string.loadingstring1));
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.show();
		}
		@Override
		protected ActionItem doInBackground(Object... params) {
			ActionItem item=null;
			try {
				// Any exception, including one from reading ActionItem off the fetch result, is
				// printed and leaves item null.
				item=Content.PushID2ActionItem(context, false, id).ActionItem;
			} catch (Exception e) {
				e.printStackTrace();
			}
			 return item;
		}

		@Override
		protected void onPostExecute(ActionItem result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// A null result only dismisses the progress dialog.
			if(result!=null)
				ActionHandle.GetOpenIntent(context, result);
		}
	}
}
