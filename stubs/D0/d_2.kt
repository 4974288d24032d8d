// Stand-in for an obfuscated name of the storage tree handle (storage.StorageHandle).
package D0

typealias d_2 = storage.StorageHandle
