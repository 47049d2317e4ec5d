/*
 * Declares the two remote send operations, for one event or a list, each returning an Observable
 * of the raw HTTP response.
 */
package com.ixlera.sdk.event.remote;

import com.ixlera.sdk.event.Event;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

public interface EventRemoteSource {

    Observable<Response<ResponseBody>> sendEvent(Event event);

    Observable<Response<ResponseBody>> sendEvents(List<Event> events);
}
