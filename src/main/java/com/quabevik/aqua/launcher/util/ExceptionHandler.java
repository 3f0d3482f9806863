/*
 * Decides which failures get logged and reported, and maps a failure to an ErrorType that carries
 * the icon, message and button ids for display. reportError drops failures while
 * LauncherApplication is disabled, as well as interruptions, unauthorized responses and common
 * network failures, then logs and forwards the rest to LauncherApplication. It unwraps one level
 * of homepack and download wrapper exceptions before it checks. resolveErrorType checks
 * connectivity first, then the upgrade requirement, then the exception class. Login and upgrade
 * needs come back as checked exceptions instead of ErrorType values.
 */
package com.quabevik.aqua.launcher.util;

import android.content.Context;
import android.util.Log;

import com.quabevik.aqua.homepackbuzz.client.error.HttpStatusUnauthorizedException;
import com.quabevik.aqua.homepackbuzz.client.error.ServiceUnavailableException;
import com.quabevik.aqua.launcher.app.LauncherApplication;
import com.quabevik.aqua.launcher.app.error.FileDownloadException;
import com.quabevik.aqua.launcher.app.error.HomepackModelMergeFailedException;
import com.quabevik.aqua.launcher.app.error.HomepackPreviewFailedException;
import com.quabevik.aqua.launcher.app.error.HomepackViewMergeFailedException;
import com.quabevik.aqua.launcher.resources.ResourceIds;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClientException;

public class ExceptionHandler {

	/**
	 * Thrown by resolveErrorType in place of an ErrorType, so callers must handle login separately
	 * from displayable errors.
	 */
	public static class LoginRequireException extends Exception {
		private static final long serialVersionUID = 1L;
	}

	public static class ClientUpgradeRequireException extends Exception {
		private static final long serialVersionUID = 1L;
	}
	
	public enum ErrorType {
		
		/**
		 * Each constant bundles a drawable, a message string and a button string id;
		 * ServerChecking passes 0 as its button id, unlike the others.
		 */
		NetworkDisconnect(ResourceIds.Drawable2.noti_icon_1, 
				ResourceIds.StringIds.error_msg_network_not_available, 
				ResourceIds.StringIds.itemicon_network_error_retry_button_title),
		ServerChecking(ResourceIds.Drawable2.noti_icon_2, 
				ResourceIds.StringIds.error_msg_service_unavailable, 0),
		ServerNotResponse(ResourceIds.Drawable2.noti_icon_3,
				ResourceIds.StringIds.error_msg_server_not_response,
				ResourceIds.StringIds.itemicon_error_retry_button_title),
		ServerUnknownError(ResourceIds.Drawable2.noti_icon_3,
				ResourceIds.StringIds.error_msg_unknown,
				ResourceIds.StringIds.itemicon_error_retry_button_title);
		
		public final int imageResId;
		public final int errorMessageResId;
		public final int buttonTextResId;
		
		ErrorType(int imageResId, int errorMessageResId, int buttonTextResId) {
			this.imageResId = imageResId;
			this.errorMessageResId = errorMessageResId;
			this.buttonTextResId = buttonTextResId;
		}
	};

	public static void reportError(final String msg, Throwable e) {
		if (!LauncherApplication.enabled)
			return;

		// do not report error if it was interruption
		if (isInterruption(e))
			return;
		
		if (e != null) {
			// Only one wrapper level is removed for the checks; the original e is what gets logged
			// and reported.
			Throwable te = e;
			if (te instanceof HomepackModelMergeFailedException
					|| te instanceof HomepackViewMergeFailedException
					|| te instanceof HomepackPreviewFailedException
					|| te instanceof FileDownloadException) 
				te = te.getCause();
			
			// A ResourceAccessException with a socket, timeout, unknown-host, connect or EOF cause
			// is dropped; with any other cause it falls through and is reported.
			if (te instanceof ResourceAccessException) {
				Throwable r = te.getCause();
				if (r instanceof SocketException
						|| r instanceof SocketTimeoutException
						|| r instanceof UnknownHostException
						|| r instanceof ConnectException
						|| r instanceof EOFException) {
					// do not report network error
					return;
				}
			}
			else if (te instanceof HttpStatusUnauthorizedException) {
				// Unauthorized responses are never logged or reported.
				return;
			}
			
			Log.w("LauncherApplication", msg, e);
			LauncherApplication.getInstance().reportErrorWithMessage(msg, e);
		}
	}

	public static boolean isInterruption(Throwable e) {
		// True when an InterruptedIOException or InterruptedException is e itself, its direct
		// cause, or the cause of a ResourceAccessException that is e's cause. Because | evaluates
		// every operand, each one carries its own null guard. For example, a RuntimeException
		// wrapping a ResourceAccessException wrapping an InterruptedIOException yields true.
		return   (e != null && e.getCause() instanceof ResourceAccessException && e.getCause().getCause() instanceof InterruptedIOException)
		        |(e instanceof ResourceAccessException && e.getCause() instanceof InterruptedIOException)
		        |(e instanceof InterruptedIOException)
		        |(e != null && e.getCause() instanceof ResourceAccessException && e.getCause().getCause() instanceof InterruptedException)
		        |(e != null && e.getCause() instanceof InterruptedException)
		        |(e instanceof InterruptedException);
	}
	
	public static ErrorType resolveErrorType(Context context, Throwable e) throws LoginRequireException, ClientUpgradeRequireException {
		
		// Order matters: being offline wins over any exception, so even an unauthorized error
		// gives NetworkDisconnect without a connection, and handleUpgradeRequired is consulted
		// before any class check.
		if (!LauncherApplication.isNetworkConnected(context))
			return ErrorType.NetworkDisconnect;
		else if (LauncherApplication.getInstance().handleUpgradeRequired(e))
			throw new ClientUpgradeRequireException();
		else if (e instanceof ServiceUnavailableException)
			return ErrorType.ServerChecking;
		else if (e instanceof HttpStatusUnauthorizedException)
			throw new LoginRequireException();

		// Any RestClientException, including Spring's ResourceAccessException subclass, maps to
		// ServerNotResponse here.
		if (e instanceof RestClientException)
			return ErrorType.ServerNotResponse;
		else if (e instanceof ResourceAccessException) {
			Throwable cause = e.getCause();
			
			if (cause instanceof SocketException)
				return ErrorType.ServerNotResponse;
			else if (cause instanceof SocketTimeoutException) 
				return ErrorType.ServerNotResponse;
			else if (cause instanceof UnknownHostException) 
				return ErrorType.ServerNotResponse;
			else
				return ErrorType.ServerUnknownError;
		}
		
		// Any other exception class becomes ServerUnknownError.
		return ErrorType.ServerUnknownError;
	}
}
