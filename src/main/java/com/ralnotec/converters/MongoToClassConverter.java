/*
 * Turns a stored class name back into a loaded Class with Class.forName, the reading half of
 * ClassToMongoConverter.
 */
package com.ralnotec.converters;

import org.springframework.core.convert.converter.Converter;
import org.springframework.data.convert.ReadingConverter;

/**
 * Reads a stored class name back into the loaded Class.
 */
@ReadingConverter
public class MongoToClassConverter implements Converter<String, Class>
{
    @Override
    public Class convert(String source)
    {
        try
        {
            return Class.forName(source);
        } catch (ClassNotFoundException cnfe)
        {
            // Converter.convert declares no checked exceptions, so the lookup failure is rethrown
            // unchecked, with the name kept in the message and the cause attached.
            throw new IllegalArgumentException("Couldnt find the class: " + source, cnfe);
        }
    }
}
