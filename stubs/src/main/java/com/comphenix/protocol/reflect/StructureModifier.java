// Stand-in for ProtocolLib's StructureModifier: the fields of one type in a packet, read and written by index.
package com.comphenix.protocol.reflect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StructureModifier<T> {
	private final List<T> fields;

	public StructureModifier(int size) {
		fields = new ArrayList<>(Collections.<T>nCopies(size, null));
	}

	public T read(int index) {
		return fields.get(index);
	}

	public StructureModifier<T> write(int index, T value) {
		fields.set(index, value);
		return this;
	}
}
