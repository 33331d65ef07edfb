/*
 * Shared script of the report pages: paged grids over the JSON list controllers, posting to the
 * controllers that answer {"resultat": ...}, and editable tables whose rows go back to the service
 * as {"_records":[{"_oData":{...}}]}.
 */
var Informes = {

    /** The keys of the report grid's filtrejson; the grid controller reads every one of them. */
    clausFiltre: ['any', 'llistaanys', 'llistatipus', 'llistatipusacord', 'idtipuscomu', 'idtipusparticular', 'idmunicipi',
        'txtloc', 'idsector', 'txttit', 'idpromotor', 'idsolicitant', 'critdata', 'dataini', 'datafi', 'idareagestio', 'subv',
        'estat', 'idorganitzacio', 'idtipuspromotor', 'txtpromotor', 'idtipussolicitant', 'txtsolicitant', 'idtipus', 'idtecnic'],

    /** Request parameters (an object) as a query string; null values are left out. */
    parametres: function (valors) {
        var parts = [];
        for (var nom in valors) {
            if (valors[nom] !== null && valors[nom] !== undefined) {
                parts.push(encodeURIComponent(nom) + '=' + encodeURIComponent(valors[nom]));
            }
        }
        return parts.join('&');
    },

    /** POSTs the parameters and hands the parsed JSON answer to fet. */
    enviar: function (url, valors, fet) {
        var xhr = new XMLHttpRequest();
        xhr.open('POST', url);
        xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded;charset=UTF-8');
        xhr.onload = function () {
            var resposta = null;
            try { resposta = JSON.parse(xhr.responseText); } catch (e) { }
            fet(resposta, xhr);
        };
        xhr.send(Informes.parametres(valors));
    },

    /**
     * Fills the select with the records of a combo controller, after an empty option labelled buit:
     * option values and texts from the keys valor and text ('value' and 'text' unless given), the
     * option of value seleccionat selected.
     */
    omplir: function (select, url, valors, buit, seleccionat, text, valor) {
        Informes.enviar(url, valors, function (r) {
            var html = '<option value="">' + buit + '</option>', files = r ? r.records : [];
            for (var i = 0; i < files.length; i++) {
                var v = files[i][valor || 'value'];
                html += '<option value="' + Informes.text(v) + '"' + (v === seleccionat ? ' selected' : '') + '>'
                    + Informes.text(files[i][text || 'text']) + '</option>';
            }
            select.innerHTML = html;
        });
    },

    /** Lists the map layers of a layer-control JSON ({capes: [{nom, capa}]}) in the element llista. */
    capes: function (llista, dades) {
        for (var i = 0; i < dades.capes.length; i++) {
            var li = document.createElement('li');
            li.textContent = dades.capes[i].nom + ' (' + dades.capes[i].capa + ')';
            llista.appendChild(li);
        }
    },

    /** Escapes text for HTML. */
    text: function (valor) {
        return String(valor === null || valor === undefined ? '' : valor)
            .replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;').replace(/"/g, '&quot;');
    },

    /**
     * A paged, sortable grid in the element `contenidor` over a JSON list controller. columnes:
     * [{clau, titol, format: function (fila) -> HTML}] (without format the value is shown as text);
     * opcions: {files: rows per page, ordre: first sort key, inici: first row shown, extra: function () -> more parameters}.
     * A page that comes back empty gives way to the page before.
     */
    graella: function (contenidor, url, columnes, opcions) {
        opcions = opcions || {};
        var estat = {inici: 0, files: opcions.files || 10, ordre: opcions.ordre || null, dir: 'asc', total: 0};
        var graella = {
            carregar: function (inici) {
                estat.inici = Math.max(0, inici || 0);
                var valors = opcions.extra ? opcions.extra() : {};
                valors.startIndex = estat.inici;
                valors.results = estat.files;
                valors.sort = estat.ordre;
                valors.dir = estat.dir;
                Informes.enviar(url, valors, function (resposta) { dibuixar(resposta || {records: [], totalRecords: 0}); });
            }
        };
        function dibuixar(resposta) {
            if (!resposta.records.length && estat.inici > 0) { graella.carregar(Math.max(0, estat.inici - estat.files)); return; }
            estat.total = resposta.totalRecords;
            var html = '<table class="graella"><thead><tr>';
            for (var c = 0; c < columnes.length; c++) {
                var marca = columnes[c].clau === estat.ordre ? (estat.dir === 'asc' ? ' &#9650;' : ' &#9660;') : '';
                html += '<th data-clau="' + (columnes[c].format ? '' : columnes[c].clau) + '">' + Informes.text(columnes[c].titol) + marca + '</th>';
            }
            html += '</tr></thead><tbody>';
            for (var f = 0; f < resposta.records.length; f++) {
                var fila = resposta.records[f];
                html += '<tr>';
                for (c = 0; c < columnes.length; c++) {
                    html += '<td>' + (columnes[c].format ? columnes[c].format(fila) : Informes.text(fila[columnes[c].clau])) + '</td>';
                }
                html += '</tr>';
            }
            var fi = Math.min(estat.inici + estat.files, estat.total);
            html += '</tbody></table><p class="paginador"><button type="button" data-pas="-1">&laquo; Anterior</button> '
                + (estat.total ? (estat.inici + 1) + '-' + fi : 0) + ' de ' + estat.total
                + ' <button type="button" data-pas="1">Seg&uuml;ent &raquo;</button></p>';
            contenidor.innerHTML = html;
            var capcaleres = contenidor.querySelectorAll('th[data-clau]');
            for (var i = 0; i < capcaleres.length; i++) {
                capcaleres[i].onclick = function () {
                    var clau = this.getAttribute('data-clau');
                    if (!clau) { return; }
                    estat.dir = estat.ordre === clau && estat.dir === 'asc' ? 'desc' : 'asc';
                    estat.ordre = clau;
                    graella.carregar(0);
                };
            }
            var botons = contenidor.querySelectorAll('button[data-pas]');
            for (i = 0; i < botons.length; i++) {
                botons[i].onclick = function () {
                    var inici = estat.inici + parseInt(this.getAttribute('data-pas'), 10) * estat.files;
                    if (inici >= 0 && inici < estat.total) { graella.carregar(inici); }
                };
            }
        }
        graella.estat = estat;
        graella.carregar(opcions.inici || 0);
        return graella;
    },

    /**
     * An editable table in `contenidor`: columnes [{clau, titol, opcions: [{value, label}]}] (a
     * select when opcions is given, a text box otherwise), starting with the rows `files`. Returns
     * {afegir(fila), registres()}, where registres() gives the rows as the service's JSON.
     */
    taula: function (contenidor, columnes, files) {
        var taula = {
            files: files ? files.slice() : [],
            afegir: function (fila) { llegir(); taula.files.push(fila || {}); dibuixar(); },
            registres: function () {
                llegir();
                var registres = [];
                for (var i = 0; i < taula.files.length; i++) { registres.push({_oData: taula.files[i]}); }
                return JSON.stringify({_records: registres});
            }
        };
        function llegir() {
            var camps = contenidor.querySelectorAll('[data-fila]');
            for (var i = 0; i < camps.length; i++) {
                taula.files[camps[i].getAttribute('data-fila')][camps[i].getAttribute('data-clau')] = camps[i].value;
            }
        }
        function dibuixar() {
            var html = '<table class="graella"><thead><tr>';
            for (var c = 0; c < columnes.length; c++) { html += '<th>' + Informes.text(columnes[c].titol) + '</th>'; }
            html += '<th></th></tr></thead><tbody>';
            for (var f = 0; f < taula.files.length; f++) {
                html += '<tr>';
                for (c = 0; c < columnes.length; c++) {
                    var col = columnes[c], valor = taula.files[f][col.clau];
                    var atributs = ' data-fila="' + f + '" data-clau="' + col.clau + '" name="' + col.clau + '_' + f + '"';
                    if (col.opcions) {
                        html += '<td><select' + atributs + '>';
                        for (var o = 0; o < col.opcions.length; o++) {
                            html += '<option value="' + Informes.text(col.opcions[o].value) + '"'
                                + (String(col.opcions[o].value) === String(valor) ? ' selected' : '') + '>'
                                + Informes.text(col.opcions[o].label) + '</option>';
                        }
                        html += '</select></td>';
                    } else {
                        html += '<td><input' + atributs + ' value="' + Informes.text(valor) + '"></td>';
                    }
                }
                html += '<td><button type="button" data-treure="' + f + '">Treure</button></td></tr>';
            }
            contenidor.innerHTML = html + '</tbody></table>';
            var botons = contenidor.querySelectorAll('button[data-treure]');
            for (var i = 0; i < botons.length; i++) {
                botons[i].onclick = function () {
                    llegir();
                    taula.files.splice(parseInt(this.getAttribute('data-treure'), 10), 1);
                    dibuixar();
                };
            }
        }
        dibuixar();
        return taula;
    }
};
