package com.google.a;

import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public abstract class t<T> {
	public abstract void a(JsonWriter out, T value) throws IOException;
	
	public abstract T b(com.google.gson.stream.JsonReader reader) throws IOException;
	
	public final t<T> a() {
		return new t<T>() {
			@Override
			public void a(JsonWriter out, T value) throws IOException {
				if (value == null) {
					out.nullValue();
					return;
				}

				t.this.a(out, value);
			}

			@Override
			public T b(com.google.gson.stream.JsonReader reader) throws IOException {
				if (reader.peek() == JsonToken.NULL) {
					reader.nextNull();
					return null;
				}
				return t.this.b(reader);
			}
		};
	}

	public final com.google.gson.JsonElement a(T value) {
		try {
			com.google.gson.internal.bind.JsonTreeWriter jsonWriter = new com.google.gson.internal.bind.JsonTreeWriter();
			a(jsonWriter, value);
			return jsonWriter.get();
		} catch (IOException e) {
			throw new com.google.gson.JsonIOException(e);
		}
	}
}
