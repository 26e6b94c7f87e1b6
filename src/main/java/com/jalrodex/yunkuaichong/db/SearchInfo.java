/*
 * Maps one row of the search_info table through ORMLite annotations and, being Serializable, can
 * be carried in an Intent or Bundle. Equality and hashing both use only name, lat and lng, so a
 * set or list lookup treats the same place picked twice as one entry.
 */
package com.jalrodex.yunkuaichong.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One place-search history row. Two entries are equal when name and coordinates match; the id is
 * ignored, so a fresh pick (id 0) matches the stored row of the same place.
 */
@DatabaseTable(tableName = "search_info")
public class SearchInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * ORMLite fills this in on insert; until then it is 0.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "lat")
    private double lat;
    @DatabaseField(columnName = "lng")
    private double lng;
    @DatabaseField(columnName = "name")
    private String name;

    /**
     * ORMLite needs a no-argument constructor to build objects from query rows.
     */
    public SearchInfo() {
    }

    public SearchInfo(double lat, double lng, String name) {
        this.lat = lat;
        this.lng = lng;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SearchInfo)) {
            return false;
        }
        SearchInfo other = (SearchInfo) o;
        // Double.compare treats 0.0 and -0.0 as different and NaN as equal to itself, which
        // matches the doubleToLongBits values that hashCode uses.
        return Double.compare(lat, other.lat) == 0
                && Double.compare(lng, other.lng) == 0
                && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        long bits = Double.doubleToLongBits(lat);
        // Folds the 64-bit pattern into 32 bits by XOR-ing its two halves, as Double.hashCode
        // does; for example, bits 0x0000000100000002 give 3.
        result = 31 * result + (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(lng);
        result = 31 * result + (int) (bits ^ (bits >>> 32));
        return result;
    }
}
