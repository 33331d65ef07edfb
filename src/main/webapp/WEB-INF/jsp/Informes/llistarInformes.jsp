<%@ include file="capcalera.jspf" %>
<h1>Informes</h1>
<form id="filtre" data-desat="<c:out value="${sessionScope.filtrejson}"/>">
<fieldset><legend>Filtre</legend>
<p><label for="llistaanys">Anys</label><select id="llistaanys" multiple size="3"><c:forEach var="a" items="${annos}"><option><c:out value="${a}"/></option></c:forEach></select></p>
<p><label for="idorganitzacio">Organitzaci&oacute;</label><select id="idorganitzacio"><option value="">Totes</option><c:forEach var="x" items="${organitzacions}"><option value="<c:out value="${x.idString}"/>"><c:out value="${x}"/></option></c:forEach></select></p>
<p><label for="idtipus">Tipus d'informe</label><select id="idtipus"><option value="">Tots</option><c:forEach var="x" items="${tipusInformes}"><option value="<c:out value="${x.idString}"/>"><c:out value="${x}"/></option></c:forEach></select></p>
<p><label for="idtecnic">T&egrave;cnic</label><select id="idtecnic"><option value="">Tots</option><c:forEach var="x" items="${tecnics}"><option value="<c:out value="${x.idString}"/>"><c:out value="${x}"/></option></c:forEach></select></p>
<p><label for="txttit">T&iacute;tol</label><input id="txttit"></p>
<p><label for="idtipuscomu">Tem&agrave;tica com&uacute;</label><select id="idtipuscomu"><option value="">Totes</option><c:forEach var="x" items="${tipuscomuns}"><option value="<c:out value="${x.idString}"/>"><c:out value="${x}"/></option></c:forEach></select></p>
<p><label for="idtipusparticular">Tem&agrave;tica particular</label><select id="idtipusparticular"><option value="">Totes</option><c:forEach var="x" items="${tipusparticulars}"><option value="<c:out value="${x.idString}"/>"><c:out value="${x}"/></option></c:forEach></select></p>
<p><label for="idmunicipi">Municipi</label><select id="idmunicipi"><option value="">Tots</option><c:forEach var="x" items="${municipisparc}"><option value="<c:out value="${x.idString}"/>"><c:out value="${x}"/></option></c:forEach></select></p>
<p><label for="txtloc">Localitzaci&oacute;</label><input id="txtloc"></p>
<p><label for="idsector">Sector</label><select id="idsector"><option value="">Tots</option><c:forEach var="x" items="${sectorsparc}"><option value="<c:out value="${x.idString}"/>"><c:out value="${x}"/></option></c:forEach></select></p>
<p><label for="llistatipusacord">Tipus d'acord</label><select id="llistatipusacord" multiple size="3"><c:forEach var="x" items="${tipusAcords}"><option value="<c:out value="${x.idString}"/>"><c:out value="${x}"/></option></c:forEach></select></p>
<c:forEach var="rol" items="promotor,solicitant">
<p><label for="idtipus${rol}">${rol == 'promotor' ? 'Promotor' : 'Sol&middot;licitant'}</label><select id="idtipus${rol}"><option value="">Qualsevol tipus</option><c:forEach var="x" items="${tipusorganisme}"><option value="<c:out value="${x.idString}"/>"><c:out value="${x}"/></option></c:forEach></select>
<input id="txt${rol}" list="llista${rol}" data-persona="${rol}"><datalist id="llista${rol}"></datalist><input type="hidden" id="id${rol}"></p>
</c:forEach>
<p><label for="critdata">Data</label><select id="critdata"><option value="">Cap criteri</option><option value="entrada">d'entrada</option><option value="caducitat">de caducitat</option><option value="sortida">de sortida</option></select>
des de <input id="dataini" size="10" placeholder="dd/mm/aaaa" pattern="\d{2}/\d{2}/\d{4}"> fins a <input id="datafi" size="10" placeholder="dd/mm/aaaa" pattern="\d{2}/\d{2}/\d{4}"></p>
<p><label for="idareagestio">&Agrave;rea de gesti&oacute;</label><select id="idareagestio"><option value="">Totes</option></select></p>
<p><label for="subv">Subvenci&oacute;</label><select id="subv"><option value="">Indiferent</option><option value="si">S&iacute;</option><option value="no">No</option></select></p>
<p><label for="estat">Estat</label><select id="estat"><option value="">Tots</option><option value="obert">Obert</option><option value="tancat">Tancat</option></select></p>
<button type="submit">Filtrar</button>
</fieldset>
</form>
<p><c:if test="${editable}"><a href="${ctx}/informes/edicio/editarinforme.htm?idinforme=-1">Nou informe</a> | </c:if><a id="xls" href="${ctx}/informes/llistarinformesxls.htm">Exportar a XLS</a></p>
<p id="missatge" class="error"></p>
<div id="graella"></div>
<h2>Capa del mapa</h2>
<p>Filtre de la capa: <code><c:out value="${cqlpermisos}"/></code></p>
<ul id="capes"></ul>
<script>
(function () {
    var base = '${ctx}/informes/', form = document.getElementById('filtre'), filtrar = false;
    var CLAUS = Informes.clausFiltre;
    function camp(id) { return document.getElementById(id); }
    function seleccionats(select) {
        var valors = [];
        for (var i = 0; i < select.options.length; i++) { if (select.options[i].selected) { valors.push(select.options[i].value); } }
        return valors.join('$');
    }
    function llegir() {
        var filtre = {};
        for (var i = 0; i < CLAUS.length; i++) {
            var e = camp(CLAUS[i]);
            filtre[CLAUS[i]] = !e ? '' : e.multiple ? seleccionats(e) : e.value;
        }
        return filtre;
    }
    function posar(filtre) {
        for (var i = 0; i < CLAUS.length; i++) {
            var e = camp(CLAUS[i]), v = filtre[CLAUS[i]] || '';
            if (e && e.multiple) {
                for (var o = 0; o < e.options.length; o++) { e.options[o].selected = ('$' + v + '$').indexOf('$' + e.options[o].value + '$') >= 0; }
            } else if (e) {
                e.value = v;
            }
        }
    }
    function omplir(id, url, params, text, valor, seleccionat) {
        Informes.omplir(camp(id), base + url, params, 'Tots', seleccionat, text, valor);
    }
    function anys() {
        var v = seleccionats(camp('llistaanys'));
        if (v) { return v; }
        var tots = [];
        for (var i = 0; i < camp('llistaanys').options.length; i++) { tots.push(camp('llistaanys').options[i].value); }
        return tots.join('$');
    }
    function arees(seleccionat) {
        omplir('idareagestio', 'llistarareesorganitzacionscombojson.htm', {idorganitzacio: camp('idorganitzacio').value, any: anys()}, 'text', 'value', seleccionat);
    }
    function organitzacio(desat) {
        var p = {idorganitzacio: camp('idorganitzacio').value};
        omplir('idtipus', 'llistartipusinformecombojson.htm', p, 'text', 'value', desat.idtipus);
        omplir('idtipusparticular', 'llistartipusparticularcombojson.htm', p, 'label', 'id', desat.idtipusparticular);
        omplir('idsector', 'llistarsectorscombojson.htm', p, 'text', 'value', desat.idsector);
        omplir('idmunicipi', 'llistarmunicipisorgcombojson.htm', p, 'text', 'value', desat.idmunicipi);
        omplir('idtecnic', 'llistartecnicscombojson.htm', p, 'text', 'value', desat.idtecnic);
        arees(desat.idareagestio);
    }
    camp('idorganitzacio').onchange = function () { organitzacio({}); };
    camp('llistaanys').onchange = function () { arees(camp('idareagestio').value); };
    var persones = {promotor: {}, solicitant: {}};
    function buscarPersones(rol) {
        var tipus = camp('idtipus' + rol).value, text = camp('txt' + rol).value;
        camp('id' + rol).value = persones[rol][text] || '';
        var tipusPersona = tipus ? [tipus === 'TipusOrganisme_3' ? 'F' : 'J'] : ['F', 'J'];
        persones[rol] = {};
        camp('llista' + rol).innerHTML = '';
        for (var t = 0; t < tipusPersona.length; t++) {
            Informes.enviar(base + 'llistarpersonesjson.htm', {tipuspersona: tipusPersona[t], query: text, organitzacio: camp('idorganitzacio').value}, function (r) {
                var files = r ? r.records : [];
                for (var i = 0; i < files.length; i++) {
                    persones[rol][files[i].nom] = files[i].id;
                    camp('llista' + rol).innerHTML += '<option value="' + Informes.text(files[i].nom) + '">';
                }
                camp('id' + rol).value = persones[rol][camp('txt' + rol).value] || '';
            });
        }
    }
    var caixes = document.querySelectorAll('input[data-persona]');
    for (var c = 0; c < caixes.length; c++) {
        caixes[c].oninput = function () { buscarPersones(this.getAttribute('data-persona')); };
    }
    var desat = form.getAttribute('data-desat'), filtre = llegir();
    if (desat) {
        var valors = JSON.parse(desat);
        for (var k in filtre) { if (valors[k] !== undefined) { filtre[k] = valors[k]; } }
        posar(filtre);
        organitzacio(filtre);
    }
    function enllacXLS() {
        var p = {};
        for (var k in filtre) { p[k === 'idtipus' ? 'idtipusinformes' : k === 'idtecnic' ? 'idtecnicinformes' : k] = filtre[k]; }
        camp('xls').href = base + 'llistarinformesxls.htm?' + Informes.parametres(p);
    }
    function accions(f) {
        var id = encodeURIComponent(f.id), html = '<a href="' + base + 'visualitzarinforme.htm?idinforme=' + id + '&amp;primerelement=' + inici + '&amp;numtotalelements=' + graella.estat.total + '">Veure</a>';
        if (f.editar) { html += ' <a href="' + base + 'edicio/editarinforme.htm?idinforme=' + id + '">Editar</a>'; }
        html += ' <a href="' + base + 'mapainformes.htm?id=' + id + '">Mapa</a> <a href="' + base + 'informepdfreportviewer.htm?id=' + id + '">PDF</a>';
        if (f.esborrar) { html += ' <button type="button" data-esborrar="' + Informes.text(f.id) + '">Esborrar</button>'; }
        return html;
    }
    var primer = parseInt('<c:out value="${primerelement}"/>', 10) || 0;
    var inici = primer, graella = Informes.graella(camp('graella'), base + 'llistarinformesjson.htm', [
        {clau: 'codi', titol: 'Codi'}, {clau: 'anno', titol: 'Any'}, {clau: 'organitzacio', titol: 'Organitzaci\u00f3'},
        {clau: 'tipus', titol: 'Tipus'}, {clau: 'tecnic', titol: 'T\u00e8cnic'}, {clau: 'titol', titol: 'T\u00edtol'},
        {clau: 'accions', titol: 'Accions', format: accions}
    ], {ordre: 'codi', inici: primer, extra: function () {
        var p = {filtrejson: JSON.stringify(filtre)};
        if (filtrar) { p.filtrar = 'true'; filtrar = false; }
        return p;
    }});
    var carregar = graella.carregar;
    graella.carregar = function (i) { inici = i || 0; carregar(i); };
    enllacXLS();
    form.onsubmit = function (e) {
        e.preventDefault();
        filtre = llegir();
        filtrar = true;
        camp('missatge').textContent = '';
        enllacXLS();
        graella.carregar(0);
    };
    camp('graella').onclick = function (e) {
        var id = e.target.getAttribute('data-esborrar');
        if (!id || !confirm('Segur que voleu esborrar aquest informe?')) { return; }
        Informes.enviar(base + 'edicio/eliminarinforme.htm', {idinforme: id}, function (r) {
            var resultat = r ? r.resultat : '1';
            camp('missatge').textContent = resultat === '0' ? '' : resultat === '2'
                ? 'No teniu perm\u00eds per esborrar aquest informe.' : 'No s\'ha pogut esborrar l\'informe.';
            if (resultat === '0') { graella.carregar(inici); }
        });
    };
    Informes.capes(camp('capes'), ${jsonData});
})();
</script>
<%@ include file="peu.jspf" %>
