/*
 * Exposes one permission name as a constant for use in code.
 */
package data.gov.kz;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="data.gov.kz.permission.MAPS_RECEIVE";
    }
}
