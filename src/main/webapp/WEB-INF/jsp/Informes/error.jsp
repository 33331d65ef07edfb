<%@ include file="capcalera.jspf" %>
<h1>No s'ha pogut fer</h1>
<c:set var="tipus" value="${exception['class'].simpleName}"/>
<p class="error">
<c:choose>
<c:when test="${tipus == 'FaltenPermisosException' || tipus == 'AccessDeniedException'}">No teniu permís per fer aquesta operació.</c:when>
<c:when test="${tipus == 'NumeroInformeIncorrecteException'}">El número d'informe no és vàlid o ja és d'un altre informe de l'organització.</c:when>
<c:otherwise>S'ha produït un error: <c:out value="${tipus}"/> <c:out value="${exception.message}"/></c:otherwise>
</c:choose>
</p>
<p><a href="javascript:history.back()">Tornar</a></p>
<%@ include file="peu.jspf" %>
