package MSIPANGeneral;

import Excepcions.SystemException;

import Filtres.Filtre;

import GLimAdmObjOO.Comarca;
import GLimAdmObjOO.Municipi;
import GLimAdmObjOO.Provincia;

import MSIPANBasicObj.PersonaFisica;
import MSIPANBasicObj.PersonaJuridica;

import MSeguretatObj.SIPANAuthority;
import MSeguretatObj.Usuari;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.query.Query;

/**
 * Generic storage on the request's current Hibernate session: save, delete, get by id, the
 * general lookups (persons, territory, areas, technicians, users) and the list queries of a
 * Filtre. Ids "-1", "" and null are never found.
 */
public class SIPANDAO {

    private SessionFactory sessionFactory;

    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    protected Session sessio() {
        // Needs a session bound to the current transaction; this class never opens, commits or
        // closes one.
        return sessionFactory.getCurrentSession();
    }

    /** Stores the object; a new one ("-1") gets its id, and its lists are stored with it. */
    public void save(Object objecte) throws SystemException {
        try {
            sessio().saveOrUpdate(objecte);
            // Flushing here makes database errors surface inside the try rather than at commit.
            sessio().flush();
        } catch (HibernateException ex) {
            // Marks the request's transaction for rollback, so its earlier changes are not
            // committed either.
            sessio().getTransaction().setRollbackOnly();
            throw new SystemException("No s'ha pogut desar " + objecte, ex);
        }
    }

    public void delete(Object objecte) throws SystemException {
        try {
            sessio().delete(objecte);
            sessio().flush();
        } catch (HibernateException ex) {
            sessio().getTransaction().setRollbackOnly();
            throw new SystemException("No s'ha pogut esborrar " + objecte, ex);
        }
    }

    public <T> T get(Class<T> classe, String id) {
        // Returns null without a query for ids that no stored object has.
        if (id == null || "".equals(id) || "-1".equals(id)) {
            return null;
        }
        return sessio().get(classe, id);
    }

    /** All rows of an entity, by name when it has one. */
    public <T> List<T> tots(Class<T> classe, String ordre) {
        // ordre is pasted into the HQL as it is and must be a property name. A null ordre gives no
        // ordering.
        return sessio().createQuery("from " + classe.getSimpleName() + " x" + (ordre == null ? "" : " order by x." + ordre), classe).list();
    }

    public Usuari getUsuari(String nomUsuari) {
        // Returns null when no user has the name; more than one match throws.
        return sessio().createQuery("from Usuari u where u.nomUsuari = :nom", Usuari.class)
                .setParameter("nom", nomUsuari).uniqueResult();
    }

    public SIPANAuthority getAuthority(String authority) {
        return authority == null ? null : sessio().get(SIPANAuthority.class, authority);
    }

    public Municipi getMunicipi(String id) {
        return get(Municipi.class, id);
    }

    public Comarca getComarca(String id) {
        return get(Comarca.class, id);
    }

    public Provincia getProvincia(String id) {
        return get(Provincia.class, id);
    }

    public List<Provincia> getProvincies() {
        return tots(Provincia.class, "nom");
    }

    public List<AreaOrganitzacio> getAreesOrganitzacions(String idOrganitzacio, int any) {
        return sessio().createQuery("from AreaOrganitzacio a where a.organitzacio.idString = :org and a.idPeriode = :any order by a.nomArea", AreaOrganitzacio.class)
                .setParameter("org", idOrganitzacio).setParameter("any", any).list();
    }

    public List<Tecnic> getTecnics(String idOrganitzacio) {
        return sessio().createQuery("from Tecnic t where t.organitzacio.idString = :org order by t.nomUsuari", Tecnic.class)
                .setParameter("org", idOrganitzacio).list();
    }

    public List<PersonaFisica> getPersonesFisiques(Filtre filtre) {
        // Sort keys paired with their HQL paths. "nif" and "dni" sort by the same column.
        return llista(consultaPersones("PersonaFisica", filtre), filtre, PersonaFisica.class,
                "nom", "p.nom", "cognom1", "p.cognoms", "cognom2", "p.cognom2", "nif", "p.nif", "dni", "p.nif",
                "email", "p.email", "localitat", "p.localitat", "codipostal", "p.codiPostal", "adreca", "p.adreca");
    }

    public int getPersonesFisiquesCount(Filtre filtre) {
        return compte(consultaPersones("PersonaFisica", filtre));
    }

    public List<PersonaJuridica> getPersonesJuridiques(Filtre filtre) {
        // "tipus" sorts by t.nom, the alias of the left join that consultaPersones adds.
        return llista(consultaPersones("PersonaJuridica", filtre), filtre, PersonaJuridica.class,
                "nom", "p.nom", "cif", "p.cif", "tipus", "t.nom");
    }

    public int getPersonesJuridiquesCount(Filtre filtre) {
        return compte(consultaPersones("PersonaJuridica", filtre));
    }

    /**
     * Persons by full name ("nomSencer": the name, or "1st surname, name" for a natural person),
     * a piece of the name ("partNom", also of "1st surname, name" as the lookups show it), an
     * organisation ("IdOrg") and the organisations whose persons may be seen
     * ("idorganitzacionsambpermis_v").
     */
    private Consulta consultaPersones(String entitat, Filtre filtre) {
        Map<String, Object> p = filtre.getParametres();
        // The left join keeps legal persons that have no tipus. The alias t exists only for legal
        // persons.
        Consulta c = new Consulta("from " + entitat + " p" + ("PersonaJuridica".equals(entitat) ? " left join p.tipus t" : ""), "p");
        String nomSencer = text(p.get("nomSencer"));
        if (nomSencer != null) {
            // A natural person also matches "1st surname, name": cognoms "A" with nom "B" matches
            // "A, B".
            c.condicio("(p.nom = :nomSencer" + ("PersonaFisica".equals(entitat)
                    ? " or concat(p.cognoms, ', ', p.nom) = :nomSencer" : "") + ")", "nomSencer", nomSencer);
        }
        String partNom = text(p.get("partNom"));
        if (partNom != null) {
            boolean fisica = "PersonaFisica".equals(entitat);
            // coalesce stops a missing part from making the whole text null. Both sides are
            // lower-cased, so "Ab" matches "aB".
            c.condicio("(lower(concat(coalesce(p.nom, ''), ' '"
                    + (fisica ? ", coalesce(p.cognoms, ''), ' ', coalesce(p.cognom2, '')" : "")
                    + ")) like :partNom"
                    + (fisica ? " or lower(concat(coalesce(p.cognoms, ''), ', ', coalesce(p.nom, ''))) like :partNom" : "")
                    + ")", "partNom", "%" + partNom.toLowerCase() + "%");
        }
        // This criterion is left out when IdOrg is missing, blank or "-1", because text then gives
        // null.
        c.condicio("p.idString in (select po.persona.idString from PersonaPerOrganitzacio po where po.organitzacio.idString = :idOrg)",
                "idOrg", text(p.get("IdOrg")));
        // The check is on the key, not the value: a key that is present with a null or empty list
        // matches nothing.
        if (p.containsKey("idorganitzacionsambpermis_v")) {
            c.condicio("p.idString in (select po.persona.idString from PersonaPerOrganitzacio po where po.organitzacio.idString in (:orgsv))",
                    "orgsv", llistaNoBuida(p.get("idorganitzacionsambpermis_v")));
        }
        return c;
    }

    /** A String criterion, or null when it is missing, blank or "-1". */
    protected static String text(Object valor) {
        if (valor == null) {
            return null;
        }
        // Any value is read through its toString: 5 gives "5", and " -1 " gives null.
        String s = valor.toString().trim();
        return s.length() == 0 || "-1".equals(s) ? null : s;
    }

    /** A list criterion; an empty list matches nothing ("-1" is no id). */
    protected static List<?> llistaNoBuida(Object valor) {
        List<Object> llista = new ArrayList<Object>();
        if (valor instanceof List) {
            llista.addAll((List<?>) valor);
        }
        if (llista.isEmpty()) {
            // An empty in ( ) is not valid SQL. "-1" fills the list and matches no stored id.
            llista.add("-1");
        }
        return llista;
    }

    /**
     * The rows of a query, sorted by the Filtre's column (key, property pairs) and then by id, so that
     * rows tied on the column keep one order from page to page, and paged.
     */
    protected <T> List<T> llista(Consulta c, Filtre filtre, Class<T> classe, String... columnes) {
        // a select of several columns (the exports) has no one id to add
        String ordre = c.alias.contains(",") ? null : c.alias + ".idString";
        // The column names are read in pairs, and a trailing odd entry is ignored.
        for (int i = 0; i + 1 < columnes.length; i += 2) {
            if (columnes[i].equals(filtre.getOrdenacio())) {
                // Any direction except "desc" (in any case) sorts ascending. For example,
                // "cognom1" with "DESC" gives "p.cognoms desc, p.idString".
                ordre = columnes[i + 1] + ("desc".equalsIgnoreCase(filtre.getDireccio()) ? " desc" : " asc")
                        + (ordre == null ? "" : ", " + ordre);
            }
        }
        // Selecting only the alias makes a joined query return entities, not rows of several
        // objects.
        Query<T> q = c.query("select " + c.alias + " " + c.from + c.where + (ordre == null ? "" : " order by " + ordre), classe);
        // A value of zero or less means no offset or no limit, so every row is returned.
        if (filtre.getPrimerRegistre() > 0) {
            q.setFirstResult(filtre.getPrimerRegistre());
        }
        if (filtre.getNumeroResultats() > 0) {
            q.setMaxResults(filtre.getNumeroResultats());
        }
        return q.list();
    }

    protected int compte(Consulta c) {
        // The count comes back as a Long, and intValue wraps past Integer.MAX_VALUE rows.
        return c.query("select count(" + c.alias + ") " + c.from + c.where, Long.class).uniqueResult().intValue();
    }

    /** A query built from criteria; each criterion with a null value is left out. */
    protected class Consulta {
        private final String from;
        private final String alias;
        /**
         * Starting with "1 = 1" lets every criterion be appended with " and ".
         */
        private String where = " where 1 = 1";
        private final Map<String, Object> parametres = new HashMap<String, Object>();

        public Consulta(String from, String alias) {
            this.from = from;
            this.alias = alias;
        }

        public Consulta condicio(String clausula, String nom, Object valor) {
            if (valor != null) {
                where += " and " + clausula;
                // Parameter names must be unique within a query; a second criterion with the same
                // name replaces the first one's value.
                parametres.put(nom, valor);
            }
            return this;
        }

        /** A criterion that is always added, with any number of parameters as name, value pairs. */
        public Consulta clausula(String clausula, Object... nomsValors) {
            where += " and " + clausula;
            // Values are bound even when null, and a trailing odd name is ignored.
            for (int i = 0; i + 1 < nomsValors.length; i += 2) {
                parametres.put((String) nomsValors[i], nomsValors[i + 1]);
            }
            return this;
        }

        public <T> Query<T> query(String hql, Class<T> classe) {
            Query<T> q = sessio().createQuery(hql, classe);
            for (Map.Entry<String, Object> e : parametres.entrySet()) {
                // Lists are bound with setParameterList so they can fill "in (:name)" clauses.
                if (e.getValue() instanceof List) {
                    q.setParameterList(e.getKey(), (List<?>) e.getValue());
                } else {
                    q.setParameter(e.getKey(), e.getValue());
                }
            }
            return q;
        }
    }
}
