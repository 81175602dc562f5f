/*
 * Reads license text in Java properties format into a uuid, an email and an ISO expiry date, then
 * grades it against today's date as a CanLoadState. The other constructor takes a state directly
 * and leaves the three values null. Getters only expose what the constructors set.
 */
package com.bravaza.censum.license;

import com.bravaza.censum.CanLoadState;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Properties;

public class LicenseCheck {

  private final CanLoadState canLoadState;
  private final String uuid;
  private final LocalDate expireDate;
  private final String email;

  public LicenseCheck(final CanLoadState canLoadState) {
    this.canLoadState = canLoadState;
    this.uuid = null;
    this.expireDate = null;
    this.email = null;
  }

  public LicenseCheck(final String props) throws IOException {
    final Properties properties = new Properties();
    properties.load(new ByteArrayInputStream(props.getBytes(StandardCharsets.UTF_8.name())));
    this.uuid = properties.getProperty("license.uuid");
    this.email = properties.getProperty("license.email");
    final String expiryDate = properties.getProperty("license.expiryDate");
    // A value not in yyyy-MM-dd form makes LocalDate.parse throw DateTimeParseException out of the
    // constructor.
    this.expireDate =
        null == expiryDate
            ? null
            : LocalDate.parse(expiryDate, DateTimeFormatter.ISO_LOCAL_DATE);
    // A missing expiry date counts as no license, even if a uuid or email is present.
    if (null == this.expireDate) {
      this.canLoadState = CanLoadState.NO_LICENSE_PRESENT;
    } else {
      final LocalDate now = LocalDate.now();
      // The license stays valid through its expiry day and is only expired from the next day
      // onward.
      if (now.isAfter(this.expireDate)) {
        this.canLoadState = CanLoadState.LICENSE_EXPIRED;
      } else if (now.plus(10, ChronoUnit.DAYS).isAfter(this.expireDate)) {
        this.canLoadState = CanLoadState.LICENSE_SOON_TO_EXPIRE;
      } else {
        this.canLoadState = CanLoadState.SUCCESS;
      }
    }
  }

  public String getUuid() {
    return this.uuid;
  }

  public LocalDate getExpireDate() {
    return this.expireDate;
  }

  public String getEmail() {
    return this.email;
  }

  public CanLoadState getCanLoadState() {
    return this.canLoadState;
  }
}
