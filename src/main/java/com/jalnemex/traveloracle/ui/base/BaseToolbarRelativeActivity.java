/*
 * Makes BaseToolbarActivity inflate its plain, non-coordinator layout.
 */
package com.jalnemex.traveloracle.ui.base;

public abstract class BaseToolbarRelativeActivity extends BaseToolbarActivity
{
	@Override
	protected boolean hasCoordinator()
	{
		return false;
	}
}
