package com.ixlera.sdk.event.api;

import com.ixlera.sdk.event.Event;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * API for sending events
 */
public interface EventApi {

    /**
     * Sends application started event
     *
     * @param event prepared event object
     * @return An {@link Observable} with {@link retrofit2.Response} object
     */
    @POST("v4/events/application-started")
    Observable<Response<ResponseBody>> sendApplicationStartedEvent(@Body Event event);

    /**
     * Sends batch with a set of Events
     *
     * @param batch set of {@link Event} objects
     * @return An {@link Observable} with {@link retrofit2.Response} object
     */
    @POST("v4/events/batch")
    Observable<Response<ResponseBody>> sendBatch(@Body List<Event> batch);
}
