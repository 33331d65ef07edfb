package cat.creaf.sipan.informes.dao;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * One Hibernate session and transaction per request: what the request loads stays attached and is
 * stored at the end. The transaction is rolled back when the request fails, when the error view
 * shows an exception (request attribute "exception"), or when a save or delete failed.
 */
public class FiltreSessioHibernate implements Filter {

    private SessionFactory sessionFactory;

    public void init(FilterConfig config) throws ServletException {
        InformesDAO dao = (InformesDAO) WebApplicationContextUtils
                .getRequiredWebApplicationContext(config.getServletContext()).getBean("informesDAO");
        sessionFactory = dao.getSessionFactory();
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        Transaction tx = sessionFactory.getCurrentSession().beginTransaction();
        boolean correcte = false;
        try {
            chain.doFilter(request, response);
            correcte = !(request.getAttribute("exception") instanceof Exception) && !tx.getRollbackOnly();
        } finally {
            if (correcte) {
                tx.commit();
            } else if (tx.isActive()) {
                tx.rollback();
            }
        }
    }

    public void destroy() {
    }
}
