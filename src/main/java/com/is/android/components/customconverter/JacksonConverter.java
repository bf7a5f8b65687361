/*
 * Converts Retrofit request and response bodies to and from JSON through the mapper shared as
 * JsonMapper.INSTANCE. fromBody decodes the incoming stream with the charset named in the body's
 * MIME type, or with the constructor's charset if none is named, and has Jackson build the
 * requested generic type. toBody serializes an object to bytes up front and wraps them in
 * JsonTypedOutput, whose MIME type carries the constructor's charset.
 */
package com.is.android.components.customconverter;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JavaType;
import com.google.gson.JsonParseException;
import com.is.android.enumeration.JsonMapper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * A {@link Converter} which uses Jackson to read JSON bodies and to write
 * objects as JSON.
 */
public class JacksonConverter implements Converter {
  /**
   * Used for reading only when the response names no charset, and always written into the outgoing
   * MIME type.
   */
  private String charset;

  /**
   * Create an instance using UTF-8 encoding.
   */
  public JacksonConverter() {
    this("UTF-8");
  }

  /**
   * Create an instance using the supplied charset.
   */
  public JacksonConverter(String charset) {
    this.charset = charset;
  }

  @Override public Object fromBody(TypedInput body, Type type) throws ConversionException {
    String charset = this.charset;
    if (body.mimeType() != null) {
      // parseCharset returns the fallback when the MIME type has no charset parameter, so a bare
      // application/json keeps this.charset.
      charset = MimeUtil.parseCharset(body.mimeType(), charset);
    }
    InputStreamReader isr = null;
    try {
      isr = new InputStreamReader(body.in(), charset);
      JavaType javaType = JsonMapper.INSTANCE.mapper().getTypeFactory().constructType(type);
      return JsonMapper.INSTANCE.mapper().readValue(isr, javaType);
    } catch (IOException e) {
      // Jackson's parse and mapping errors extend IOException, so malformed JSON also ends up here
      // as a ConversionException.
      throw new ConversionException(e);
    } catch (JsonParseException ex) {
      throw new ConversionException(ex);
    } finally {
      try {
        // Close failures are swallowed so they cannot replace the returned value or an exception
        // already in flight.
        if (isr != null) isr.close();
      } catch (IOException ignored) {
      }
    }
  }

  @Override public TypedOutput toBody(Object object) {
    try {
      return new JsonTypedOutput(JsonMapper.INSTANCE.mapper().writeValueAsBytes(object), charset);
    } catch (JsonProcessingException e) {
      // Serialization failures surface as an unchecked Error, not as a ConversionException.
      throw new AssertionError(e);
    }
  }

  private static class JsonTypedOutput implements TypedOutput {
    private final byte[] jsonBytes;
    private final String mimeType;

    JsonTypedOutput(byte[] jsonBytes, String encode) {
      this.jsonBytes = jsonBytes;
      this.mimeType = "application/json; charset=" + encode;
    }

    @Override
    public String fileName() {
      return null;
    }

    @Override
    public String mimeType() {
      return mimeType;
    }

    @Override
    public long length() {
      return jsonBytes.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
      out.write(jsonBytes);
    }
  }
}
