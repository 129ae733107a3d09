/*
 * Registration response that adds nothing to the common ResponseBean fields.
 */
package com.common.app.net.response;

public class RegisterResponseBean extends ResponseBean {
}
