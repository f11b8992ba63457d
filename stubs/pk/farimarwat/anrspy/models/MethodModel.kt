// Stand-in for the ANRSpy library's report entry (pk.farimarwat.anrspy), not served here.
package pk.farimarwat.anrspy.models

class MethodModel
