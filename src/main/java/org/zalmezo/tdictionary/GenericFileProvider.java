/*
 * A FileProvider subclass that adds nothing and inherits all of its behavior.
 */
package org.zalmezo.tdictionary;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
