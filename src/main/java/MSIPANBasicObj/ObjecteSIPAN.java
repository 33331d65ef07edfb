package MSIPANBasicObj;

import java.io.Serializable;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * Base of every stored object: a String id, where "-1" marks an object not stored yet. Storing it
 * gives it the id {@code <ClassSimpleName>_<n>} (see GeneradorIdString).
 */
@MappedSuperclass
public abstract class ObjecteSIPAN implements Serializable {

  /**
   * Ids are Strings and compare as text, so "Informe_1000" sorts before "Informe_999".
   */
  @Id
  @GenericGenerator(name = "idString", strategy = "cat.creaf.sipan.informes.dao.GeneradorIdString",
      parameters = {@Parameter(name = "sequence_name", value = "idstring_seq"), @Parameter(name = "initial_value", value = "1000")})
  @javax.persistence.GeneratedValue(generator = "idString")
  private String idString;

  /**
   * estat has a setter only and is 0 until set.
   */
  private int estat;

  public ObjecteSIPAN() {
    // SIPANDAO.get returns null for the id "-1" without a lookup.
    this("-1");
  }

  public ObjecteSIPAN(String idString) {
    this.idString = idString;
  }

  public String getIdString() {
    return idString;
  }

  public void setIdString(String idString) {
    this.idString = idString;
  }

  public void setEstat(int estat) {
    this.estat = estat;
  }
}
