/*
 * Hibernate identifier generator that turns a numeric sequence value into a text id. It changes
 * only the configured type and the output of the standard sequence-style generator.
 */
package cat.creaf.sipan.informes.dao;

import java.io.Serializable;
import java.util.Properties;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.id.enhanced.SequenceStyleGenerator;
import org.hibernate.service.ServiceRegistry;
import org.hibernate.type.LongType;
import org.hibernate.type.Type;

/** Gives a new object the id {@code <ClassSimpleName>_<n>}, n from one database sequence. */
public class GeneradorIdString extends SequenceStyleGenerator {

  @Override
  public void configure(Type type, Properties params, ServiceRegistry serviceRegistry) {
    // The sequence is configured for a Long whatever the id property's type, so super.generate
    // yields a number.
    super.configure(LongType.INSTANCE, params, serviceRegistry);
  }

  @Override
  public Serializable generate(SharedSessionContractImplementor session, Object object) {
    // For example, an Informe saved when the sequence gives 42 gets "Informe_42". Each subclass
    // uses its own simple name as the prefix, while all classes share the numbering.
    return object.getClass().getSimpleName() + "_" + super.generate(session, object);
  }
}
