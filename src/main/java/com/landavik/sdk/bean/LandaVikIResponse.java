/*
 * Empty Serializable base class shared by the response classes.
 */
package com.landavik.sdk.bean;

import java.io.Serializable;

public class LandaVikIResponse  implements Serializable {






}
