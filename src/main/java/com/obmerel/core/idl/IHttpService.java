/*
 * Contract for the request service: createHttpRequest yields an object with its own fixed params,
 * and each result arrives through one of the two event methods.
 */
package com.obmerel.core.idl;

import java.util.UUID;

/**
 * Sends HTTP requests off the main thread and answers on the main thread.
 */
public interface IHttpService extends IUnknown {

	final static UUID IID = UUID.randomUUID();

	IHttpRequest createHttpRequest();

	public interface IHttpRequest {
		void addFixedParam( String name, String value );
		void requestUrl( String url, String params, int method, IHttpRequestEvent event );
	}

	public interface IHttpRequestEvent {
		void onHttpRequestSucc( String respContent );
		void onHttpRequestFail( int errorCode );
	}
}
