package com.google.a;

import com.google.a.d.b;
import com.google.a.d.c;

import java.io.IOException;

public abstract class t<T> {
	public abstract void a(c out, T value) throws IOException;
	
	public abstract T b(com.google.a.d.a_2 reader);
	
	public final t<T> a() {
		return new t<T>() {
			@Override
			public void a(c out, T value) throws IOException {
				if (value == null) {
					out.f();
					return;
				}

				t.this.a(out, value);
			}

			@Override
			public T b(com.google.a.d.a_2 reader) {
				if (reader.f() == b.NULL) {
					reader.j();
					return null;
				}
				return t.this.b(reader);
			}
		};
	}

	public final j a(T value) {
		try {
			com.google.a.b.a.f jsonWriter = new com.google.a.b.a.f();
			a(jsonWriter, value);
			return jsonWriter.a();
		} catch (IOException e) {
			throw new k(e);
		}
	}
}
