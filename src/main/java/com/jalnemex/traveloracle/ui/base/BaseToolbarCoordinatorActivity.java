/*
 * Makes BaseToolbarActivity inflate its coordinator layout variant.
 */
package com.jalnemex.traveloracle.ui.base;

public abstract class BaseToolbarCoordinatorActivity extends BaseToolbarActivity
{
	@Override
	protected boolean hasCoordinator()
	{
		return true;
	}
}
