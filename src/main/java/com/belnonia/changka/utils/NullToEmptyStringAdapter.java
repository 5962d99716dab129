/*
 * Gson adapter for String that reads a JSON null as "" but still writes a Java null as a JSON
 * null, so a round trip turns null into an empty string.
 */
package com.belnonia.changka.utils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class NullToEmptyStringAdapter extends TypeAdapter<String> {

    @Override
    public void write(JsonWriter writer, String value) throws IOException {
        writeString(writer, value);
    }

    @Override
    public String read(JsonReader reader) throws IOException {
        return readString(reader);
    }

    public String readString(JsonReader reader) throws IOException {
        String value;
        if (reader.peek() == JsonToken.NULL) {
            value = "";
            // nextNull consumes the null token; without it the reader would stay positioned on it.
            reader.nextNull();
        } else {
            // nextString also accepts a JSON number and returns its text, so 42 becomes "42".
            // Booleans, objects and arrays throw instead.
            value = reader.nextString();
        }
        return value;
    }

    public void writeString(JsonWriter writer, String value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else {
            writer.value(value);
        }
    }
}
