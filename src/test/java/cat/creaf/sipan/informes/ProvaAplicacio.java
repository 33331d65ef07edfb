/*
 * Starts the application's Spring web contexts once per JVM and keeps them in static fields shared
 * by every subclass, so all tests use one database. Helpers build requests, set the current user
 * with entrar, and push requests through the same filter-then-dispatcher chain the application
 * uses. obrir and tancar bracket direct database work in one current-session transaction, and
 * obrir must come before tancar on the same thread. sortir clears the user after each test.
 */
package cat.creaf.sipan.informes;

import cat.creaf.sipan.informes.dao.FiltreSessioHibernate;
import cat.creaf.sipan.informes.dao.InformesDAO;

import java.io.File;

import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.context.SecurityContextHolder;
import org.acegisecurity.providers.UsernamePasswordAuthenticationToken;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.After;
import org.junit.BeforeClass;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.mock.web.PassThroughFilterChain;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * Boots the program's own contexts (web.xml's root context and the dispatcher) on a new database in a
 * temporary folder, once per test run; requests go through the request-session filter and the
 * dispatcher as a seeded user.
 */
public abstract class ProvaAplicacio {

    /**
     * These are static, so they outlive a single test class, and a null context means nothing has
     * been started yet.
     */
    protected static WebApplicationContext context;
    protected static SessionFactory sessionFactory;
    private static DispatcherServlet dispatcher;
    private static FiltreSessioHibernate filtre;

    @BeforeClass
    public static void arrencar() throws Exception {
        // A later test class finds the context already set and reuses it, along with its database,
        // instead of booting again.
        if (context != null) {
            return;
        }
        // createTempFile only reserves a unique name. Deleting the file leaves that path free for
        // the database directory, which is passed on through the system property.
        File dir = File.createTempFile("informes", "db");
        dir.delete();
        System.setProperty("informes.db.dir", dir.getAbsolutePath());
        // The resource base is a relative path, so the tests must run from the project root for
        // WEB-INF to be found.
        MockServletContext servletContext = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
        servletContext.addInitParameter("contextConfigLocation",
                "/WEB-INF/applicationContext.xml /WEB-INF/applicationContext-security.xml");
        context = new ContextLoader().initWebApplicationContext(servletContext);
        // The session factory is taken from the DAO bean, so direct sessions and the controllers
        // share one factory.
        sessionFactory = ((InformesDAO) context.getBean("informesDAO")).getSessionFactory();
        dispatcher = new DispatcherServlet();
        // The dispatcher gets the servlet name "informes", which by the Spring convention selects
        // /WEB-INF/informes-servlet.xml as its own context.
        dispatcher.init(new MockServletConfig(servletContext, "informes"));
        filtre = new FiltreSessioHibernate();
        filtre.init(new MockFilterConfig(servletContext));
    }

    @After
    public void sortir() {
        // Clears the user set by entrar so it does not leak into the next test.
        SecurityContextHolder.clearContext();
    }

    protected void entrar(String usuari) {
        // The password equals the user name and there are no authorities. The three-argument
        // constructor produces a token that is already authenticated.
        SecurityContextHolder.getContext().setAuthentication(
                new UsernamePasswordAuthenticationToken(usuari, usuari, new GrantedAuthority[0]));
    }

    /** A request with parameters given as name, value pairs. */
    protected MockHttpServletRequest peticio(String metode, String url, String... parametres) {
        MockHttpServletRequest request = new MockHttpServletRequest(metode, url);
        // The mock does not derive the servlet path from the URL, and the dispatcher's mappings
        // look at it, so the whole URL is set as the servlet path.
        request.setServletPath(url);
        // Parameters are read as name, value pairs; an unpaired trailing name is ignored.
        for (int i = 0; i + 1 < parametres.length; i += 2) {
            request.addParameter(parametres[i], parametres[i + 1]);
        }
        return request;
    }

    /** Sends the request through the request-session filter and the dispatcher. */
    protected MockHttpServletResponse enviar(MockHttpServletRequest request) throws Exception {
        return enviar(request, new MockHttpServletResponse());
    }

    protected MockHttpServletResponse enviar(MockHttpServletRequest request, MockHttpServletResponse response) throws Exception {
        // The filter runs first and wraps the dispatcher, which is the innermost link.
        new PassThroughFilterChain(filtre, new PassThroughFilterChain(dispatcher)).doFilter(request, response);
        return response;
    }

    protected MockHttpServletResponse enviar(String metode, String url, String... parametres) throws Exception {
        return enviar(peticio(metode, url, parametres));
    }

    /** Opens the current session and its transaction, as a request does; tancar() commits. */
    protected Session obrir() {
        // Returns the thread's current session with a transaction begun, which tancar later
        // commits.
        Session s = sessionFactory.getCurrentSession();
        s.beginTransaction();
        return s;
    }

    protected void tancar() {
        sessionFactory.getCurrentSession().getTransaction().commit();
    }
}
