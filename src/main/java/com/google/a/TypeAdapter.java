/*
 * Base for converting one type to and from JSON streams. nullSafe wraps an adapter so that JSON
 * null and Java null pass through without reaching it. toJsonTree writes a value into a
 * JsonTreeWriter to get a JsonElement tree.
 */
package com.google.a;

import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public abstract class TypeAdapter<T> {
	public abstract void write(JsonWriter out, T value) throws IOException;
	
	public abstract T read(com.google.gson.stream.JsonReader reader) throws IOException;
	
	public final TypeAdapter<T> nullSafe() {
		return new TypeAdapter<T>() {
			@Override
			public void write(JsonWriter out, T value) throws IOException {
				if (value == null) {
					out.nullValue();
					return;
				}

				TypeAdapter.this.write(out, value);
			}

			@Override
			public T read(com.google.gson.stream.JsonReader reader) throws IOException {
				// The null token is consumed here, so the reader moves on exactly as if the
				// wrapped adapter had read it.
				if (reader.peek() == JsonToken.NULL) {
					reader.nextNull();
					return null;
				}
				return TypeAdapter.this.read(reader);
			}
		};
	}

	public final com.google.gson.JsonElement toJsonTree(T value) {
		try {
			com.google.gson.internal.bind.JsonTreeWriter jsonWriter = new com.google.gson.internal.bind.JsonTreeWriter();
			write(jsonWriter, value);
			return jsonWriter.get();
		} catch (IOException e) {
			throw new com.google.gson.JsonIOException(e);
		}
	}
}
