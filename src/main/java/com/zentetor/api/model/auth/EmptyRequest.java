/*
 * Field-less type, used as the response type of the logout call in TokenRefreshService.
 */
package com.zentetor.api.model.auth;

public class EmptyRequest {

}
