/*
 * Gives the tracker one identifier, the VAID passed to the constructor, which may itself be null;
 * every other identifier getter always returns null.
 */
package analytics;

import com.vivo.vcodeimpl.identifier.IIdentifier;

public class VaidIdentifier implements IIdentifier {
  private String vaid = null;

  public VaidIdentifier(String vaid) {
    this.vaid = vaid;
  }

  @Override
  public String getAaid() {
    return null;
  }

  @Override
  public String getAsid() {
    return null;
  }

  @Override
  public String getDid() {
    return null;
  }

  @Override
  public String getEmmcid() {
    return null;
  }

  @Override
  public String getGaid() {
    return null;
  }

  @Override
  public String getGuid() {
    return null;
  }

  @Override
  public String getOaid() {
    return null;
  }

  @Override
  public String getSN() {
    return null;
  }

  @Override
  public String getVaid() {
    return vaid;
  }
}
