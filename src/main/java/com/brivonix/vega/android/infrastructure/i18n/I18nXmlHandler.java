/*
 * Feeds translation XML into a T instance: each ENTRY element, matched case-insensitively, takes
 * its KEY attribute as the key and the handler's current value as the text, and both are handed to
 * addKey when the element closes.
 */
package com.brivonix.vega.android.infrastructure.i18n;

import com.brivonix.vega.android.util.AbstractXmlHandler;

import org.xml.sax.Attributes;

/**
 * XML handler that loads translation entries into the translator.
 *
 */
public class I18nXmlHandler extends AbstractXmlHandler {
  public static final String TAG_ENTRY = "ENTRY";

  public static final String ATT_KEY = "KEY";

  protected String currentKey;

  private final T translator;

  public I18nXmlHandler(final T translator) {
    this.translator = translator;
  }

  @Override
  public void startDocument() {
    super.startDocument();
  }

  @Override
  public void startElement(final String name, final Attributes attributes) {
    resetCurrentValue();
    // The key is reset at every element start, so a child element inside ENTRY leaves a null key,
    // which addKey logs and drops.
    currentKey = null;
    if (name.equalsIgnoreCase(TAG_ENTRY)) {
      currentKey = getAttributeValue(ATT_KEY, attributes);
    }
  }

  @Override
  public void endElement(final String name) {
    if (name.equalsIgnoreCase(TAG_ENTRY)) {
      translator.addKey(currentKey, getCurrentValue());
    }
    resetCurrentValue();
  }
}
