/*
 * Base for model components advanced through `tick` with a time constant.
 */
package com.taldatec.colorix.model;

public abstract class ModelPart {
	public abstract void tick(double timeConstant);
}
