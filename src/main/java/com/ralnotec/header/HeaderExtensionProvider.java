/*
 * A map from string keys to lists of classes that declares no members of its own.
 */
package com.ralnotec.header;

import java.util.List;
import java.util.Map;

public interface HeaderExtensionProvider extends Map<String, List<Class>>
{
}
