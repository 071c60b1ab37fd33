/*
 * Turns server-described ActionItems into screens. GetIntent maps an item's ActionType, and for
 * some types its UIControl, to an Intent, while GetOpenIntent drives the whole open path.
 * GetOpenIntent first asks with the item's ConfirmTitle when it has one. open then either confirms
 * a download, runs an ACTIONRESULT call on the server through ServerTask, or builds the intent and
 * starts it. GetActionDialog feeds the picked item into GetOpenIntent, and GetShareDialog
 * registers the item through ServerTask before offering it to other apps.
 */
package com.draratra.temai.client1300836;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.draratra.temai.client1300836.api.Action;
import com.draratra.temai.client1300836.api.Content;
import com.draratra.temai.client1300836.api.Model.ActionItem;
import com.draratra.temai.client1300836.api.Model.ActionResult;
import com.draratra.temai.client1300836.api.Model.ActionType;
import com.draratra.temai.client1300836.api.Model.Share2AIID;

import java.util.ArrayList;

/**
 * Opens server-described actions: builds the intent of each ActionType and starts it.
 */
public class ActionHandle {
	/** Flags of an intent that leaves the app; ContentActivityGroup starts those instead of embedding them. */
	static final int OUTER_FLAGS = 10239;

	/**
	 * The intent that shows ai, with param appended to a copy's ActionParam; null for a type that
	 * has no screen here.
	 */
	public static Intent GetIntent(Context context, ActionItem ai, String param) {
		ActionItem item = ai;
		// Only a non-empty param leads to appending, and the text goes onto the item returned by
		// ai.clone() rather than onto ai; e.g. ActionParam "id=5" with param "&p=2" gives
		// "id=5&p=2" on that item.
		if (param != null && !param.equals("")) {
			item = ai.clone();
			item.ActionParam += param;
		}
		Intent intent;
		switch (item.ActionType) {
		case ActionType.CONTENTLIST:
			// UIControl picks the list screen: 3 opens the image-and-text grid, and any other
			// value opens CListActivity, which gets the value itself and BIGICON true only for 4.
			if (item.UIControl == 3) {
				intent = new Intent(context, CListGridImgTxtActivity.class);
			} else {
				intent = new Intent(context, CListActivity.class);
				intent.putExtra("UIControl", item.UIControl);
				intent.putExtra("BIGICON", item.UIControl == 4);
			}
			break;
		case ActionType.CONTENTSHOW:
			// Only UIControl 101, 201 and 202 have a detail screen here; any other value returns
			// null, which open treats as nothing to start.
			if (item.UIControl == 101) {
				intent = new Intent(context, CommodityDetailPageActivity.class);
			} else if (item.UIControl == 201) {
				intent = new Intent(context, WeiboDetailPageActivity.class);
			} else if (item.UIControl == 202) {
				intent = new Intent(context, PersonDetailPageActivity.class);
			} else {
				return null;
			}
			break;
		case ActionType.INNERHTML:
			intent = new Intent(context, InnerHtmlActivity.class);
			break;
		case ActionType.INNERPIC:
			intent = new Intent(context, ImageViewerActivity.class);
			intent.putExtra("SourceID", item.SourceID);
			break;
		case ActionType.INNERVIDEO:
			intent = new Intent(context, MediaPlayerActivity.class);
			intent.putExtra("url", Uri.parse(item.SourceID));
			break;
		case ActionType.INNERAUDIO:
		// These three types leave the app as a VIEW intent on SourceID with OUTER_FLAGS set, and
		// the system chooses the app that handles the URI.
		case ActionType.OUTERHTML:
		case ActionType.OUTERDOWNLOAD:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.SourceID));
			intent.setFlags(OUTER_FLAGS);
			break;
		case ActionType.OUTERCALL:
			// SourceID becomes a tel: URI; ACTION_DIAL only fills in the dialer and places no
			// call.
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.SourceID));
			intent.setFlags(OUTER_FLAGS);
			break;
		default:
			return null;
		}
		// Every returned intent carries the item actually used (the clone when param was
		// appended), which InnerHtmlActivity reads back under "ActionItem".
		intent.putExtra("ActionItem", item);
		return intent;
	}

	/**
	 * Opens ai, after asking with its ConfirmTitle when it has one.
	 */
	public static void GetOpenIntent(final Context context, final ActionItem ai) {
		// An empty ConfirmTitle opens at once; otherwise open runs only from the dialog's positive
		// button.
		if (!ai.ConfirmTitle.equals("")) {
			confirm(context, ai.ConfirmTitle, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					open(context, ai);
				}
			});
		} else {
			open(context, ai);
		}
	}

	/**
	 * Picks how ai is opened. OUTERDOWNLOAD gets a second confirmation with a fixed warning and
	 * then views SourceID. ACTIONRESULT asks the server and opens the first item of its answer.
	 * Any other type goes through GetIntent and is skipped when that returns null.
	 */
	private static void open(final Context context, final ActionItem ai) {
		if (ai.ActionType == ActionType.OUTERDOWNLOAD) {
			confirm(context, context.getString(R.string.warnstring3), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// This intent is built here rather than by GetIntent, so it has neither
					// OUTER_FLAGS nor the ActionItem extra; start adds FLAG_ACTIVITY_NEW_TASK only
					// for a non-Activity context.
					start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(ai.SourceID)));
				}
			});
		} else if (ai.ActionType == ActionType.ACTIONRESULT) {
			new ServerTask<ActionResult>(context) {
				ActionResult call() throws Exception {
					return Action.Result(context, ai.ZID, ai.ActionID, ai.SourceID, ai.ActionParam, ai, false);
				}

				// The server's ReturnCode is always shown as a Toast. Only the first returned item
				// is opened, and it passes back through GetOpenIntent, so its own ConfirmTitle is
				// asked too.
				void done(ActionResult result) {
					Toast.makeText(context, result.Status.ReturnCode, Toast.LENGTH_LONG).show();
					if (result.ActionItems.size() > 0) {
						GetOpenIntent(context, result.ActionItems.get(0));
					}
				}
			}.execute();
		} else {
			Intent intent = GetIntent(context, ai, "");
			if (intent != null) {
				start(context, intent);
			}
		}
	}

	/**
	 * An Activity starts the intent for a result under request code 60234. Any other Context has
	 * no task of its own, so FLAG_ACTIVITY_NEW_TASK is added, as startActivity from outside an
	 * Activity requires.
	 */
	private static void start(Context context, Intent intent) {
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 60234);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Cancel has no listener, so it only closes the dialog and ok never runs.
	 */
	private static void confirm(Context context, String message, DialogInterface.OnClickListener ok) {
		new AlertDialog.Builder(context).setIcon(R.drawable.icon32x32).setTitle(R.string.prompt)
				.setMessage(message).setPositiveButton(R.string.ensure, ok)
				.setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * A server call off the UI thread whose answer is handled on it; a failed call is shown as a
	 * Toast.
	 */
	abstract static class ServerTask<T> extends AsyncTask<Void, Void, Object> {
		final Context context;

		ServerTask(Context context) {
			this.context = context;
		}

		abstract T call() throws Exception;

		abstract void done(T result);

		/**
		 * The task's result type is Object so that a thrown Exception can travel to onPostExecute
		 * as a value instead of being lost on the worker thread.
		 */
		@Override
		protected Object doInBackground(Void... params) {
			try {
				return call();
			} catch (Exception e) {
				return e;
			}
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void onPostExecute(Object result) {
			// An Exception result is shown by its message and done is not called; anything else is
			// what call returned and is cast back to T.
			if (result instanceof Exception) {
				Toast.makeText(context, ((Exception) result).getMessage(), Toast.LENGTH_LONG).show();
			} else {
				done((T) result);
			}
		}
	}

	/**
	 * A list dialog of the items that are not the default action; a tap opens one.
	 */
	public static void GetActionDialog(final Context context, ArrayList<ActionItem> items) {
		// Items with DefaultAction set are left out, and shown keeps the dialog's order, so the
		// tapped index which maps straight back to its item.
		final ArrayList<ActionItem> shown = new ArrayList<ActionItem>();
		for (ActionItem ai : items) {
			if (!ai.DefaultAction) {
				shown.add(ai);
			}
		}
		CharSequence[] names = new CharSequence[shown.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = shown.get(i).ActionName;
		}
		new AlertDialog.Builder(context).setIcon(R.drawable.icon32x32).setTitle(R.string.prompt)
				.setItems(names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						GetOpenIntent(context, shown.get(which));
					}
				}).show();
	}

	/**
	 * Registers ai with the server for sharing and offers "title URL" to the apps that can send
	 * text.
	 */
	public static void GetShareDialog(final Context context, final String title, final ActionItem ai) {
		// The server gets the item's Encode() string and the title, and its Share2AIID answer
		// holds the URL to share.
		new ServerTask<Share2AIID>(context) {
			Share2AIID call() throws Exception {
				return Content.Share2AIID(context, ai.Encode(), title);
			}

			void done(Share2AIID share) {
				// A failed Status shows its ReturnCode and nothing is shared.
				if (!share.Status.Status) {
					Toast.makeText(context, share.Status.ReturnCode, Toast.LENGTH_LONG).show();
					return;
				}
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_TEXT, title + " " + share.URL);
				Intent chooser = Intent.createChooser(send, context.getString(R.string.share));
				// Same rule as start: only a non-Activity context needs FLAG_ACTIVITY_NEW_TASK to
				// launch the chooser.
				if (!(context instanceof Activity)) {
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(chooser);
			}
		}.execute();
	}
}
