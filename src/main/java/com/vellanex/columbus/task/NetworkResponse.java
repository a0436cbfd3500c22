/*
 * Declares a class with no fields or methods.
 */
package com.vellanex.columbus.task;

public class NetworkResponse {

}
