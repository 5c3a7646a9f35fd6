/*
 * Stand-in for the Facebook Android SDK 3.x (com.facebook.widget): the web dialog, here only the
 * app requests dialog. Once shown, the user of StandInGraph answers it (posted on the UI thread):
 * cancels it when StandInGraph.cancelDialogs is set, otherwise sends the message to every id in
 * the comma separated "to" parameter and reports the new request id under "request".
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.StandInGraph;

public class WebDialog extends Dialog {

	private final Session session;
	private final Bundle parameters;
	private final OnCompleteListener listener;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	WebDialog(Context context, Session session, Bundle parameters, OnCompleteListener listener) {
		super(context);
		this.session = session;
		this.parameters = parameters;
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				dismiss();
				if (listener != null) {
					answer();
				}
			}
		});
	}

	private void answer() {
		if (StandInGraph.cancelDialogs) {
			listener.onComplete(null, new FacebookOperationCanceledException("User canceled request"));
		} else if (session == null || !session.isOpened()) {
			listener.onComplete(null, new FacebookException("Attempted to use a session that was not open."));
		} else {
			Bundle values = new Bundle();
			String requestId = StandInGraph.sendRequests(parameters.getString("message"), parameters.getString("to"), values);
			if (requestId != null) {
				values.putString("request", requestId);
			}
			listener.onComplete(values, null);
		}
	}

	public static class RequestsDialogBuilder {

		private final Context context;
		private final Session session;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
			this.session = session;
			this.parameters = parameters;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, session, parameters, listener);
		}
	}
}
