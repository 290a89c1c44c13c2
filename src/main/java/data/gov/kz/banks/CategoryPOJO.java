/*
 * Holds one ATM's fields, set once in the constructor and never changed afterwards. Coordinates
 * are kept as double degrees. id and geoposition are stored but have no getter, so nothing outside
 * this class can read them.
 */
package data.gov.kz.banks;

/**
 * One ATM loaded from the open-data API. index is its position in BanksActivity.catNamePathArr.
 */
public class CategoryPOJO {
	private int index;
	private int id;
	private double latitude;
	private double longitude;
	private String atm;
	private String geoposition;
	private String city;
	private String bankname;

	public CategoryPOJO(int index, int id, double latitude, double longitude, String atm, String geoposition,
			String city, String bankname) {
		this.index = index;
		this.id = id;
		this.latitude = latitude;
		this.longitude = longitude;
		this.atm = atm;
		this.geoposition = geoposition;
		this.city = city;
		this.bankname = bankname;
	}

	public int getIndex() {
		return index;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAtm() {
		return atm;
	}

	public String getCity() {
		return city;
	}

	public String getBankname() {
		return bankname;
	}
}
