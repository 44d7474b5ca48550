/*
 * Empty FileProvider subclass; all behavior comes from the androidx FileProvider.
 */
package com.jalnemex.traveloracle.utils;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
