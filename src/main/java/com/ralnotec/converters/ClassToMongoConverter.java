/*
 * Stores a Class in MongoDB as its canonical name, through Spring Data's writing-converter hook,
 * and is read back by MongoToClassConverter.
 */
package com.ralnotec.converters;

import org.springframework.core.convert.converter.Converter;
import org.springframework.data.convert.WritingConverter;

/**
 * Writes a Class as its canonical name, the form ServiceMappingRepository queries by.
 */
@WritingConverter
public class ClassToMongoConverter implements Converter<Class, String>
{
    @Override
    public String convert(Class source)
    {
        return source.getCanonicalName();
    }
}
