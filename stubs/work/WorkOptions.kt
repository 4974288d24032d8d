// Stand-in for WorkManager's renamed WorkerParameters.RuntimeExtras.
package work

class WorkOptions
