/*
 * Plain mutable holder with a getter and setter per field; nothing is validated or defaulted, and
 * every field stays null until its setter is called, so a reader of it must handle null for any
 * line left unfilled.
 */
package lib.common.catalogQuote.dto;

/** The company lines printed beside the quote's header: name, address, city, country. */
public class CompanyInformationDto {
  private String name;
  private String address;
  private String city;
  private String country;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public String getCountry() {
    return country;
  }

  public void setCountry(String country) {
    this.country = country;
  }
}
