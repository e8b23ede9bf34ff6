/*
 * Converts between objects and byte arrays with standard Java object streams. A checked I/O or
 * class-lookup failure comes out as an unchecked IllegalStateException, so callers need no try
 * blocks.
 */
package com.renvivia.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization to and from bytes, e.g. for deep copies of Serializable models.
 */
public class IOUtils {

    public static byte[] objectToByte(Object object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            // For example, a non-Serializable field makes writeObject throw
            // NotSerializableException, which comes out here.
            throw new IllegalStateException(e);
        }
        // Read only after the try block has closed the stream, so buffered object data has been
        // flushed into bytes.
        return bytes.toByteArray();
    }

    public static Object byteToObject(byte[] bytes) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
