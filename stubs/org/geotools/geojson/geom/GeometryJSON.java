package org.geotools.geojson.geom;

import java.io.IOException;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;

/**
 * Stand-in for GeometryJSON of GeoTools' gt-geojson (org.geotools.geojson.geom): reads a GeoJSON
 * geometry object into a JTS 1.13 geometry (json-simple does the parsing).
 */
public class GeometryJSON {
	private final GeometryFactory factory = new GeometryFactory();

	/** Reads one geometry, e.g. {"type":"Point","coordinates":[9.9,53.5]}; bad input gives an IOException. */
	public Geometry read(String json) throws IOException {
		// This stub reads only a String, unlike GeoTools, whose read takes any Object such as a
		// Reader or an InputStream.
		try {
			return geometry((JSONObject) new JSONParser().parse(json));
		} catch (ParseException | RuntimeException e) {
			throw new IOException("no GeoJSON geometry: " + e, e);
		}
	}

	private Geometry geometry(JSONObject o) throws IOException {
		String type = (String) o.get("type");
		if ("GeometryCollection".equals(type)) {
			List<?> list = (List<?>) o.get("geometries");
			Geometry[] parts = new Geometry[list.size()];
			for (int i = 0; i < parts.length; i++)
				parts[i] = geometry((JSONObject) list.get(i));
			return factory.createGeometryCollection(parts);
		}
		List<?> c = (List<?>) o.get("coordinates");
		switch (String.valueOf(type)) {
		case "Point":
			return factory.createPoint(coordinate(c));
		case "MultiPoint":
			return factory.createMultiPoint(coordinates(c));
		case "LineString":
			return factory.createLineString(coordinates(c));
		case "MultiLineString":
			LineString[] lines = new LineString[c.size()];
			for (int i = 0; i < lines.length; i++)
				lines[i] = factory.createLineString(coordinates((List<?>) c.get(i)));
			return factory.createMultiLineString(lines);
		case "Polygon":
			return polygon(c);
		case "MultiPolygon":
			Polygon[] polygons = new Polygon[c.size()];
			for (int i = 0; i < polygons.length; i++)
				polygons[i] = polygon((List<?>) c.get(i));
			return factory.createMultiPolygon(polygons);
		default:
			throw new IOException("unknown geometry type " + type);
		}
	}

	/** The first ring is the shell, the others are holes. */
	private Polygon polygon(List<?> rings) {
		LinearRing[] holes = new LinearRing[rings.size() - 1];
		for (int i = 0; i < holes.length; i++)
			holes[i] = factory.createLinearRing(coordinates((List<?>) rings.get(i + 1)));
		return factory.createPolygon(factory.createLinearRing(coordinates((List<?>) rings.get(0))), holes);
	}

	private Coordinate[] coordinates(List<?> list) {
		Coordinate[] result = new Coordinate[list.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = coordinate((List<?>) list.get(i));
		return result;
	}

	private static Coordinate coordinate(List<?> xyz) {
		double x = ((Number) xyz.get(0)).doubleValue();
		double y = ((Number) xyz.get(1)).doubleValue();
		return xyz.size() > 2 ? new Coordinate(x, y, ((Number) xyz.get(2)).doubleValue()) : new Coordinate(x, y);
	}
}
