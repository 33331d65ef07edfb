package cat.creaf.sipan.informes.dao;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * One Hibernate session and transaction per request: what the request loads stays attached and is
 * stored at the end, or before a redirect reaches the browser, which may follow it at once. The
 * transaction is rolled back when the request fails, when the error view shows an exception
 * (request attribute "exception"), or when a save or delete failed.
 */
public class FiltreSessioHibernate implements Filter {

    private SessionFactory sessionFactory;

    public void init(FilterConfig config) throws ServletException {
        InformesDAO dao = (InformesDAO) WebApplicationContextUtils
                .getRequiredWebApplicationContext(config.getServletContext()).getBean("informesDAO");
        sessionFactory = dao.getSessionFactory();
    }

    public void doFilter(final ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        // With the thread session context set in InformesDAO, this session is bound to the
        // request's thread, and the DAO's queries run in this transaction.
        final Transaction tx = sessionFactory.getCurrentSession().beginTransaction();
        boolean correcte = false;
        try {
            chain.doFilter(request, new HttpServletResponseWrapper((HttpServletResponse) response) {
                // Ends the transaction before the redirect is sent, because the browser may
                // request the target before this filter returns.
                public void sendRedirect(String location) throws IOException {
                    acabar(request, tx, true);
                    super.sendRedirect(location);
                }
            });
            // Reached only when the chain returns normally; an exception leaves it false, so the
            // finally block rolls back.
            correcte = true;
        } finally {
            acabar(request, tx, correcte);
        }
    }

    /** Commits the transaction, or rolls it back after a failure; once only. */
    private static void acabar(ServletRequest request, Transaction tx, boolean correcte) {
        // Makes the second call a no-op after a redirect has already ended the transaction.
        if (!tx.isActive()) {
            return;
        }
        // A rollback-only mark, set when a save or delete failed, wins over a normal return.
        if (correcte && !(request.getAttribute("exception") instanceof Exception) && !tx.getRollbackOnly()) {
            tx.commit();
        } else {
            tx.rollback();
        }
    }

    public void destroy() {
    }
}
