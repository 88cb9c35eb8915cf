/*
 * Receives a request's URL with either its raw reply or an error message.
 */
package com.rennolin.tog_milestone.websvc;

public interface WebServiceListener {
    void onTaskSuccess(String methodName, String response);

    void onTaskError(String methodName, String msg);
}
