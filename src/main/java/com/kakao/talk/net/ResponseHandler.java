/*
 * Delivers network callbacks as Android Messages. The did and keepGoing calls build a message and
 * route it to the main looper or a shared low-priority pool, depending on the HandlerParam, and
 * handleMessage then dispatches by what to overridable hooks. End states are bracketed by
 * beforeDidEnd and afterDidEnd. A hook that throws sends the message to onException, which runs
 * onDidFatal inside the same bracket. Afterwards a chain handler, if set, gets a copy when the
 * hook returned true, or its onException otherwise.
 */
package com.kakao.talk.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.kakao.talk.util.KakaoThreadFactory;
import com.kakao.talk.util.ThrowableExecutors;

import java.util.concurrent.ExecutorService;

public class ResponseHandler {
	public static final int DID_START = 0;
	public static final int DID_ERROR = 1;
	public static final int DID_SUCCEED = 2;
	public static final int ONGOING = 3;
	/**
	 * Shared by every instance; the cached pool adds threads as needed.
	 */
	private static final ExecutorService backgroundExecutor = ThrowableExecutors.newCachedThreadPool(new KakaoThreadFactory("respone-handler", Thread.MIN_PRIORITY));
	/**
	 * Overrides handleMessage with nothing, so messages are dropped and never forwarded to a
	 * chain.
	 */
	public static ResponseHandler DUMMY_HANDLER = new ResponseHandler() {
		@Override
		protected void handleMessage(Message msg) {
		}
    };

	private final HandlerParam handlerParam;
	private Looper looper = Looper.getMainLooper();
	/**
	 * Created lazily on the first dispatch to the main looper, and recreated if the looper
	 * differs.
	 */
	private Handler handler = null;

	public ResponseHandler(HandlerParam handlerParam) {
		this.handlerParam = handlerParam == null ? new HandlerParam() : handlerParam;
	}

	public ResponseHandler() {
		this(null);
	}

	public HandlerParam getHandlerParam() {
		return handlerParam;
	}

	protected void handleMessage(Message msg) {
		// Stays false if a hook throws, so the chain handler then receives onException instead of
		// the message.
		boolean chainMessage = false;
		try {
			switch (msg.what) {
				case DID_START:
					beforeDidStart(msg);
					chainMessage = onDidStart(msg);
					break;
				case DID_ERROR:
					beforeDidEnd(msg);
					chainMessage = onDidError(msg);
					afterDidEnd(msg);
					break;
				case DID_SUCCEED:
					beforeDidEnd(msg);
					chainMessage = onDidSucceed(msg);
					afterDidEnd(msg);
					break;
				case ONGOING:
					chainMessage = onOnGoing(msg);
					break;
				// Unknown what codes are treated as errors.
				default:
					beforeDidEnd(msg);
					chainMessage = onDidError(msg);
					afterDidEnd(msg);
					break;
			}
		} catch (Exception ex) {
			onException(msg, ex);
		}

		final ResponseHandler chainHandler = getHandlerParam().getChainHandler();
		if (chainHandler != null) {
			if (chainMessage) {
				// A copy is sent because the original may be recycled once this dispatch returns.
				chainHandler.sendMessage(Message.obtain(msg));
			} else {
				chainHandler.onException(Message.obtain(msg), null);
			}
		}
	}

	protected void onException(Message msg, Exception ex) {
		beforeDidEnd(msg);
		try {
			onDidFatal(msg);
		} finally {
			afterDidEnd(msg);
		}
	}

	protected boolean onOnGoing(Message msg) throws Exception {
		return true;
	}

	protected boolean onDidError(Message msg) throws Exception {
		return true;
	}

	protected void afterDidEnd(Message msg) {

	}

	protected boolean onDidSucceed(Message msg) throws Exception {
		return true;
	}

	protected void beforeDidEnd(Message msg) {

	}

	protected boolean onDidStart(Message msg) throws Exception {
		return true;
	}

	protected void beforeDidStart(Message msg) {

	}

	protected void onDidFatal(Message msg) {
	}

	private void sendMessage(final Message message) {
		boolean isMainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
		// Switch threads only when the current thread does not match the requested one
		if (isMainThread == getHandlerParam().isHandleInBackground()) {
			// Only two cases reach here: on the main thread with background requested, or off it
			// with the main thread requested.
			if (getHandlerParam().isHandleInBackground()) {
				backgroundExecutor.submit(new Runnable() {
					@Override
					public void run() {
						handleMessage(message);
					}
				});
			} else {
				if (handler == null || handler.getLooper() != looper) {
					handler = new Handler(looper) {
						@Override
						public void handleMessage(final Message msg) {
							ResponseHandler.this.handleMessage(msg);
						}
					};
				}
				handler.sendMessage(message);
			}
		} else {
			// Already on the requested thread, so the message is handled synchronously in the
			// caller's stack.
			handleMessage(message);
		}
	}

	public Message obtainMessage(final int what, final Object obj, final Bundle data) {
		Message message;
		// Handler.sendMessage sets the target itself, so an unbound message still dispatches.
		if (handler == null) {
			message = new Message();
			message.what = what;
			message.obj = obj;
		} else {
			message = Message.obtain(handler, what, obj);
		}
		if (data != null) {
			message.setData(data);
		}
		return message;
	}

	public final void didStart(final Object obj, final String name) {
		sendChainMessage(DID_START, obj, null);
	}

	public final void didSuccess(final Object obj) {
		sendChainMessage(DID_SUCCEED, obj);
	}

	public final void didError(final Object obj) {
		sendChainMessage(DID_ERROR, obj);
	}

	public final void keepGoing(final Object obj) {
		sendChainMessage(ONGOING, obj);
	}

    public void sendChainMessage(final int what) {
        sendChainMessage(what, null);
    }

    public void sendChainMessage(final int what, final Object obj) {
		sendChainMessage(what, obj, null);
	}

	public void sendChainMessage(final int what, final Object obj, final Bundle data) {
		sendMessage(obtainMessage(what, obj, data));
	}

}
