/*
 * Jackson deserializer for Payments that reads the JSON tree once and fills each field from its
 * matching key: checkbox and value as Payment lists, infoboard as a Payment.InfoBoard. A missing
 * key leaves that field as new Payments() left it, and keys other than these three are ignored.
 */
package com.renvivia.model.core;

import com.renvivia.data.remote.services.ParserService;

import java.io.IOException;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.ObjectCodec;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.type.TypeReference;

public class ParsePayments extends JsonDeserializer<Payments> {

	public ParsePayments() {
	}

	@Override
	public Payments deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException {
		Payments payments = new Payments();
		ObjectCodec oc = jp.getCodec();
		JsonNode node = oc.readTree(jp);

		if (node.has("checkbox")) {
			List<Payment> temp = ParserService.getInstance().parseJson(
					node.get("checkbox"),
					new TypeReference<List<Payment>>() {
					});
			payments.checkbox = temp;
		}
		if (node.has("value")) {
			List<Payment> temp = ParserService.getInstance().parseJson(
					node.get("value"), new TypeReference<List<Payment>>() {
					});
			payments.value = temp;
		}
		if (node.has("infoboard")) {
			Payment.InfoBoard temp = ParserService.getInstance().parseJson(
					node.get("infoboard"), Payment.InfoBoard.class);
			payments.infoBoard = temp;
		}

		return payments;
	}
}
