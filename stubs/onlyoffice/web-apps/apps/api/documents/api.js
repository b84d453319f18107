/*
 * Stand-in for the OnlyOffice Document Server's editor API: the one file that BravoTro fetches.
 * DocsAPI.DocEditor(id, config) edits nothing; it writes the document's title, file type,
 * document type, mode and callback URL into the element id.
 */
var DocsAPI = DocsAPI || {};
DocsAPI.DocEditor = function (id, config) {
    var editorConfig = config.editorConfig || {};
    var element = document.getElementById(id);
    element.style.whiteSpace = "pre";
    element.textContent = [
        "OnlyOffice editor (stand-in)",
        "title: " + config.document.title,
        "fileType: " + config.document.fileType,
        "documentType: " + config.documentType,
        "mode: " + (editorConfig.mode || "edit"),
        "callbackUrl: " + (editorConfig.callbackUrl || "")
    ].join("\n");
};
