/*
 * Queries the remote location endpoints used for address entry: cities matching a name, streets
 * within a city, and a postal code for a street and house. Each method builds an AppRestService
 * from a fixed URL template, adds its arguments as named parameters and sends it through a fresh
 * BaseService. When the result code is 1, the city and street methods replace the JSON text in the
 * Result with a parsed list.
 */
package com.renvivia.data.remote.services.impl;

import com.renvivia.data.remote.server.IRestService;
import com.renvivia.data.remote.server.UrlReplaceException;
import com.renvivia.data.remote.services.AppRestService;
import com.renvivia.data.remote.services.BaseService;
import com.renvivia.data.remote.services.ParserService;
import com.renvivia.model.Result;
import com.renvivia.model.core.City;
import com.renvivia.model.core.Street;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class LocationApi {

    public static Result getCity(String beginName) {
        IRestService api;
        try {
            api = new AppRestService("https://shop.example/api/{version}/{location}/location/city.json", 1);
        } catch (UrlReplaceException e) {
            // If the service object cannot be built from the template, code 3 is returned with a
            // null payload and no request is made; the other methods repeat this pattern.
            return new Result(3, null);
        }
        api.addParam("name", beginName);
        Result result = new BaseService().send(api);
        // Only code 1 is parsed. The payload is cast to String, and afterwards the same Result
        // carries a List<City> instead of text, so callers must cast accordingly.
        if (result.getCode() == 1) {
            Object object =
                ParserService.getInstance().parseJson((String) result.getResult(),
                    new TypeReference<List<City>>() {
                    });
            result.setResult(object);
        }
        return result;
    }

    public static Result getStreet(String name, String city, long cityCode) {
        IRestService api;
        try {
            api = new AppRestService("https://shop.example/api/{version}/{location}/location/street.json", 1);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }
        api.addParam("name", name);
        api.addParam("city", city);
        api.addParam("cityCode", cityCode);
        Result result = new BaseService().send(api);
        if (result.getCode() == 1) {
            Object object =
                ParserService.getInstance().parseJson((String) result.getResult(),
                    new TypeReference<List<Street>>() {
                    });
            result.setResult(object);
        }
        return result;
    }

    public static Result getZip(long cityCode, String street, String streetType, String house) {
        IRestService api;
        try {
            api = new AppRestService("https://shop.example/api/{version}/{location}/location/zip.json", 1);
        } catch (UrlReplaceException e) {
            return new Result(3, null);
        }
        api.addParam("cityCode", cityCode);
        api.addParam("streetType", streetType);
        api.addParam("street", street);
        api.addParam("house", house);
        // Unlike the other two methods, the response is returned unparsed, so the payload stays as
        // BaseService left it.
        return new BaseService().send(api);
    }
}
