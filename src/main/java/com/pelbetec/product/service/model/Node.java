/*
 * Base for serializable models that expose a string id.
 */
package com.pelbetec.product.service.model;

import java.io.Serializable;

public abstract class Node implements Serializable {
	public abstract String getId();
}
