package com.example.utils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Scanner;

/**
 * Minimal key=value parser reading one entry per line into a map.
 */
public class Properties {

    private HashMap<String, String> properties;

    public Properties(InputStream inputStream) {
        properties = new HashMap<String, String>();
        try {
            Scanner scanner = new Scanner(inputStream);
            String[] arr;
            String value;
            while (scanner.hasNext()) {
                value = scanner.nextLine();
                // Lines without '=' or shorter than 3 characters are skipped; the value is all
                // after the first '=', and "key=" gives an empty value.
                if (!value.contains("=")) continue;
                if (value.length() < 3) continue;
                arr = value.split("=", 2);
                // A repeated key keeps the last value.
                properties.put(arr[0], arr[1]);
            }
            scanner.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getValueByKey(String key) {
        return properties.get(key);
    }

    public HashMap<String, String> getProperties() {
        return properties;
    }
}
