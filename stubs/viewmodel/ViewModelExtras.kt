// Stand-in for lifecycle's CreationExtras under a second renamed name.
package viewmodel

typealias ViewModelExtras = viewmodelextras.ExtrasBundle
